package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chen.pinyin.PinyinDb;
import com.chen.util.PinYin;

import javazoom.jl.decoder.Bitstream;

import org.junit.Test;

/** The shipped pinyin tables and their spoken clips, as the print codes and the call-number read them. */
public class PinyinTest {

    @Test
    public void aNamesCodeIsItsInitialsAndEachSyllableHasAPlayableClip() throws Exception {
        assertEquals("hsrA1tc", PinYin.getPinYin("红烧肉A1套餐"));
        assertEquals(PinyinDb.getPinyinIndex('肉'), PinyinDb.getPinyinIndex('柔'));
        assertTrue(PinyinDb.getPinyinIndex('一') != PinyinDb.getPinyinIndex('二'));
        assertNull(PinyinAudioDb.openStream(PinyinDb.getPinyinIndex('，')));

        Bitstream clip = new Bitstream(PinyinAudioDb.openStream(PinyinDb.getPinyinIndex('号')));
        int frames = 0;
        while (clip.readFrame() != null) {
            frames++;
            clip.closeFrame();
        }
        // the players take frames 3 to 12 of a clip, or 0 to 14 on some devices
        assertTrue(frames >= 14);
    }
}
