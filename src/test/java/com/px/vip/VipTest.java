package com.px.vip;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A member card in the versioned form its store (VipManager) saves and loads. */
public class VipTest {

    @Test
    public void aCardKeepsItsDiscountTypeThroughTheStoresVersionedForm() {
        Vip card = new Vip();
        card.setDiscountType(3);
        Vip back = Vip.READER.readObjectWithVersion(card.toBase64WithVersion(Vip.VERSION));
        assertEquals(3, back.getDiscountType());
    }
}
