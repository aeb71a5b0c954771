// Makes the data files the program reads and the repository lacks (see the README):
//   pinyindb/pinyin_map.db, pinyin.db      the pinyin of each character, for PinyinDb (from pinyin4j's table)
//   pinyindb/pinyin_mp3_map.db, pinyin_mp3.db  one short tone per pinyin (placeholders for spoken syllables)
//   audio/*.mp3                             one short tone per alert (placeholders)
//   model/*.model                           the base-station text models for TxtModelReader: gzip of
//                                           format version 1 and a count of 0 models (no model is known)
// Run from the repository's root (needs Debian's lame):
//   java -cp ~/.m2/repository/com/belerweb/pinyin4j/2.5.1/pinyin4j-2.5.1.jar tools/MakeDataFiles.java src/main/resources/assets
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class MakeDataFiles {
    static final String[] ALERTS = {"WctOrderException", "alipay", "autoOrder", "bill", "callWaiter", "eleme",
            "exceptionWarn", "fristmessage", "haveMeiDaPreCancel", "haveMeiDaPreWaitOpen", "haveMeiDaPreWaitProcess",
            "haveNewMeiDaPre", "haveNewWctOrder", "haveOrder", "havePreordain", "haveWctOrderException",
            "haveWctOrderFail", "meituan", "orderMoney", "orderMoneyOver", "outOrderOrdered", "receivedAlipay",
            "receivedCloudPay", "receivedWeChatPay", "recieved", "refundeleme", "refundmeituan", "t", "table",
            "tableBill", "weixin"};

    public static void main(String[] args) throws Exception {
        File assets = new File(args[0]);
        File db = new File(assets, "pinyindb");
        File audio = new File(assets, "audio");
        db.mkdirs();
        audio.mkdirs();

        // The first reading of each character, toneless, lower case, ü as v.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String[] reading = new String[65536];
        TreeSet<String> syllables = new TreeSet<>();
        for (int c = 0; c < 65536; c++) {
            String[] all = Character.isSurrogate((char) c) ? null : PinyinHelper.toHanyuPinyinStringArray((char) c, format);
            if (all != null && all.length > 0 && !all[0].isEmpty()) {
                reading[c] = all[0];
                syllables.add(all[0]);
            }
        }
        // Index 0 is no pinyin; then each syllable, then the Latin letters and digits as themselves.
        // PinyinDb's string of a syllable is its initial letter: the print codes and the name
        // search take the initials of a name.
        List<String> keys = new ArrayList<>();
        keys.add("");
        keys.addAll(syllables);
        for (char c = '0'; c <= 'z'; c++) {
            if (Character.isLetterOrDigit(c)) {
                keys.add(String.valueOf(c));
            }
        }
        byte[] table = new byte[65536 * 12 / 8];
        for (int c = 0; c < 65536; c++) {
            String key = reading[c] != null ? reading[c] : c < 128 && Character.isLetterOrDigit(c) ? String.valueOf((char) c) : "";
            int index = keys.indexOf(key);
            int bit = c * 12, off = bit / 8;
            if (bit % 8 == 0) {
                table[off] = (byte) (index >> 4);
                table[off + 1] = (byte) ((table[off + 1] & 0x0f) | ((index & 0x0f) << 4));
            } else {
                table[off] = (byte) ((table[off] & 0xf0) | (index >> 8));
                table[off + 1] = (byte) index;
            }
        }
        Files.write(new File(db, "pinyin.db").toPath(), table);
        ByteArrayOutputStream map = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(map);
        out.writeInt(keys.size());
        for (String key : keys) {
            out.writeUTF(key.isEmpty() ? "" : key.substring(0, 1));
        }
        Files.write(new File(db, "pinyin_map.db").toPath(), map.toByteArray());

        // A clip per index (none for 0), each a tone of its own pitch; offsets as big-endian ints,
        // one more than the clips.
        ByteArrayOutputStream clips = new ByteArrayOutputStream();
        DataOutputStream offsets = new DataOutputStream(new FileOutputStream(new File(db, "pinyin_mp3_map.db")));
        offsets.writeInt(0);
        for (int i = 1; i < keys.size(); i++) {
            offsets.writeInt(clips.size());
            clips.write(tone(300 + (i * 37) % 600, 450, 8));
        }
        offsets.writeInt(clips.size());
        offsets.close();
        Files.write(new File(db, "pinyin_mp3.db").toPath(), clips.toByteArray());

        for (int i = 0; i < ALERTS.length; i++) {
            Files.write(new File(audio, ALERTS[i] + ".mp3").toPath(), tone(440 + 40 * i, 600, 16));
        }

        File model = new File(assets, "model");
        model.mkdirs();
        for (String name : new String[] {"bl", "bl40", "bl60", "bl60plus", "syx", "wx2019"}) {
            try (DataOutputStream models = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(new File(model, name + ".model"))))) {
                models.writeInt(1);
                models.writeInt(0);
            }
        }
    }

    /** A sine tone, 16 kHz mono, encoded as MP3 by lame. */
    static byte[] tone(int hertz, int millis, int kbps) throws Exception {
        int samples = 16 * millis;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            double fade = Math.min(1, Math.min(i, samples - i) / 160.0);
            int v = (int) (12000 * fade * Math.sin(2 * Math.PI * hertz * i / 16000.0));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        Process lame = new ProcessBuilder("lame", "--quiet", "-r", "-s", "16", "--bitwidth", "16", "--signed",
                "--little-endian", "-m", "m", "--resample", "16", "-b", String.valueOf(kbps), "-t", "-", "-").start();
        try (OutputStream in = lame.getOutputStream()) {
            in.write(pcm);
        }
        byte[] mp3 = lame.getInputStream().readAllBytes();
        if (lame.waitFor() != 0) {
            throw new IllegalStateException("lame failed");
        }
        return mp3;
    }
}
