/*
 * Accumulates a CRC-16 one bit at a time, most significant bit first, across update calls until
 * finish() returns it.
 */
package unnamed;

/**
 * Bitwise CRC-16 with polynomial 0x8005 and initial value 0xffff.
 */
public final class Crc16Calculator{
    public static short polynomial = (short)0x8005;  
    public short crc = (short)0xffff;

    public void update(int data, int bitNumber){
        // update(0xA5, 8) starts the mask at 0x80 and walks eight bits; bitNumber 0 gives 1<<31
        // and walks 32.
        int bitMask = 1<<(bitNumber-1);
        do{
            boolean b1 = ((crc&0x8000)==0);
            boolean b2 = ((data&bitMask)==0);
            if ((b1) ^ (b2)){
                crc<<=1;
                crc^=polynomial;
            }else{
                crc<<=1;
            }
            bitMask>>>=1;
        }while(bitMask!=0);
    }

    public short finish(){
        short result = crc;
        // Reset so the next message starts from 0xffff.
        crc = (short)0xffff;
        return result;
    }
}
