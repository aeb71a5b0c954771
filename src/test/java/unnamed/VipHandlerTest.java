package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class VipHandlerTest {

    /** An interface's stand-in: the answer given for the method name, else the return type's zero. */
    @SuppressWarnings("unchecked")
    static <T> T stub(Class<T> type, String name, Object answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals(name)) {
                return answer;
            }
            Class<?> r = method.getReturnType();
            return r == int.class ? 0 : r == long.class ? 0L : r == boolean.class ? false : null;
        });
    }

    @Test
    public void aLossReportGoesToTheCloudForTheMemberOfTheCard() {
        final MemberCard7[] sent = new MemberCard7[1];
        DataAccess vips = (DataAccess) Proxy.newProxyInstance(DataAccess.class.getClassLoader(),
                new Class<?>[] {DataAccess.class}, (proxy, method, args) -> {
                    sent[0] = (MemberCard7) args[0];
                    return new CallNumberResult();
                });
        ModuleRegistry registry = new ModuleRegistry("");
        ((ModuleInterface.ForwardingModule) registry.getCloudModule()).delegate =
                stub(ModuleInterface.class, "getSelected", stub(CardService.class, "getVipApi", vips));
        User operator = new User();
        operator.setName("root");
        operator.setId(7);
        MemberCard7 loss = new MemberCard7();
        loss.setMemberId(42);
        loss.setOpUuid("loss-1");

        new VipHandler(registry).reportLossVip(stub(PrintContext2.class, "getRootNode", operator),
                stub(DataChannel.class, "", null), new StringList(new String[] {"43", loss.toBase64(0)}));
        assertEquals(42, sent[0].memberId);
    }
}
