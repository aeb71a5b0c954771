/*
 * Maps a numeric message type code to the decoder prototype for it. Code 114 is tested before the
 * switch and maps to ChangePasswordMessage; every other code goes through the switch, and a code
 * with no case leaves the result null. The value returned is the class's shared static prototype
 * field, so every call with the same code yields the same object. A caller that needs separate
 * state can get a new object from it through createInstance, which each shown message class routes
 * to blank(). Many codes share one prototype, mostly in runs of three consecutive codes.
 */
package unnamed;

public class PacketFactory
{
    // Maps a message type code to the prototype that decodes it; null for unknown codes.
    public static BaseMessage create(final int n) {
        // This null is the result for unknown codes. For example, create(99) matches no case, the
        // switch has no default, and null is returned.
        BaseMessage baseMessage = null;
        // Code 114 bypasses the switch. create(114) returns ChangePasswordMessage.prototype.
        if (n != 114) {
            switch (n) {
                case 20100: {
                    baseMessage = Type20100Message.prototype;
                    break;
                }
                case 30112: {
                    baseMessage = Type30112Message.prototype;
                    break;
                }
                // Code 12101 resolves to DeviceCount, whose fromJson accepts either "type" or
                // "deviceType".
                case 12101: {
                    baseMessage = DeviceCount.prototype;
                    break;
                }
                case 30113: {
                    baseMessage = Type30101Message.prototype;
                    break;
                }
                case 30114: {
                    baseMessage = Type30114Message.prototype;
                    break;
                }
                case 30030: {
                    baseMessage = Type30030Message.prototype;
                    break;
                }
                case 30108: {
                    baseMessage = Type30108Message.prototype;
                    break;
                }
                case 30109: {
                    baseMessage = Type30109Message.prototype;
                    break;
                }
                case 40005: {
                    baseMessage = Type40005Message.prototype;
                    break;
                }
                // The three connection codes share ConnMessage, which stores no code of its own,
                // so a caller that must tell them apart has to keep n.
                case 80001:
                case 80002:
                case 80003: {
                    baseMessage = ConnMessage.prototype;
                    break;
                }
                // Codes 10001 to 10003 share one prototype, while 10004 below has its own.
                case 10001:
                case 10002:
                case 10003: {
                    baseMessage = Type10001Message.prototype;
                    break;
                }
                case 10004: {
                    baseMessage = Type10004Message.prototype;
                    break;
                }
                // Codes 10005 to 10007 share one prototype, while 10008 maps to CloudPrintEvent.
                case 10005:
                case 10006:
                case 10007: {
                    baseMessage = Type10005Message.prototype;
                    break;
                }
                case 10008: {
                    baseMessage = CloudPrintEvent.prototype;
                    break;
                }
                // Codes 30001 and 30003 to 30005 share one prototype; 30002, between them, has its
                // own case below.
                case 30001:
                case 30003:
                case 30004:
                case 30005: {
                    baseMessage = Type30001Message.prototype;
                    break;
                }
                case 30002: {
                    baseMessage = Type30002Message.prototype;
                    break;
                }
                case 30010: {
                    baseMessage = Type30010Message.prototype;
                    break;
                }
                // Code 30020 decodes as TimedData.
                case 30020: {
                    baseMessage = TimedData.prototype;
                    break;
                }
                case 30101: {
                    baseMessage = Type30101Message.prototype;
                    break;
                }
                case 30106: {
                    baseMessage = Type30106Message.prototype;
                    break;
                }
                // Codes 20011 and 20012 use the same prototype as 20010 near the end of the
                // switch, so 20010 to 20012 form one group even though their cases are far apart.
                case 20011: {
                    baseMessage = Type20010Message.prototype;
                    break;
                }
                case 20012: {
                    baseMessage = Type20010Message.prototype;
                    break;
                }
                // From here to 20054, codes come in runs of three that share the prototype named
                // after the first code in the run. For example, create(20014) returns
                // Type20013Message.prototype and create(20017) returns Type20016Message.prototype.
                // Codes that fall in the gaps, such as 20022 to 20024 and 20043 to 20048, have no
                // case and return null.
                case 20013: {
                    baseMessage = Type20013Message.prototype;
                    break;
                }
                case 20014: {
                    baseMessage = Type20013Message.prototype;
                    break;
                }
                case 20015: {
                    baseMessage = Type20013Message.prototype;
                    break;
                }
                case 20016: {
                    baseMessage = Type20016Message.prototype;
                    break;
                }
                case 20017: {
                    baseMessage = Type20016Message.prototype;
                    break;
                }
                case 20018: {
                    baseMessage = Type20016Message.prototype;
                    break;
                }
                case 20019: {
                    baseMessage = Type20019Message.prototype;
                    break;
                }
                case 20020: {
                    baseMessage = Type20019Message.prototype;
                    break;
                }
                case 20021: {
                    baseMessage = Type20019Message.prototype;
                    break;
                }
                case 20025: {
                    baseMessage = Type20025Message.prototype;
                    break;
                }
                case 20026: {
                    baseMessage = Type20025Message.prototype;
                    break;
                }
                case 20027: {
                    baseMessage = Type20025Message.prototype;
                    break;
                }
                case 20028: {
                    baseMessage = Type20028Message.prototype;
                    break;
                }
                case 20029: {
                    baseMessage = Type20028Message.prototype;
                    break;
                }
                case 20030: {
                    baseMessage = Type20028Message.prototype;
                    break;
                }
                case 20031: {
                    baseMessage = Type20031Message.prototype;
                    break;
                }
                case 20032: {
                    baseMessage = Type20031Message.prototype;
                    break;
                }
                case 20033: {
                    baseMessage = Type20031Message.prototype;
                    break;
                }
                case 20034: {
                    baseMessage = Type20034Message.prototype;
                    break;
                }
                case 20035: {
                    baseMessage = Type20034Message.prototype;
                    break;
                }
                case 20036: {
                    baseMessage = Type20034Message.prototype;
                    break;
                }
                case 20037: {
                    baseMessage = Type20037Message.prototype;
                    break;
                }
                case 20038: {
                    baseMessage = Type20037Message.prototype;
                    break;
                }
                case 20039: {
                    baseMessage = Type20037Message.prototype;
                    break;
                }
                case 20040: {
                    baseMessage = Type20040Message.prototype;
                    break;
                }
                case 20041: {
                    baseMessage = Type20040Message.prototype;
                    break;
                }
                case 20042: {
                    baseMessage = Type20040Message.prototype;
                    break;
                }
                case 20049: {
                    baseMessage = Type20049Message.prototype;
                    break;
                }
                case 20050: {
                    baseMessage = Type20049Message.prototype;
                    break;
                }
                case 20051: {
                    baseMessage = Type20049Message.prototype;
                    break;
                }
                case 20052: {
                    baseMessage = Type20052Message.prototype;
                    break;
                }
                case 20053: {
                    baseMessage = Type20052Message.prototype;
                    break;
                }
                case 20054: {
                    baseMessage = Type20052Message.prototype;
                    break;
                }
                // Codes 20001 to 20009 follow the same pattern in three runs headed by 20001,
                // 20004 and 20007. For example, create(20006) returns Type20004Message.prototype.
                case 20001: {
                    baseMessage = Type20001Message.prototype;
                    break;
                }
                case 20002: {
                    baseMessage = Type20001Message.prototype;
                    break;
                }
                case 20003: {
                    baseMessage = Type20001Message.prototype;
                    break;
                }
                case 20004: {
                    baseMessage = Type20004Message.prototype;
                    break;
                }
                case 20005: {
                    baseMessage = Type20004Message.prototype;
                    break;
                }
                case 20006: {
                    baseMessage = Type20004Message.prototype;
                    break;
                }
                case 20007: {
                    baseMessage = Type20007Message.prototype;
                    break;
                }
                case 20008: {
                    baseMessage = Type20007Message.prototype;
                    break;
                }
                case 20009: {
                    baseMessage = Type20007Message.prototype;
                    break;
                }
                case 20010: {
                    baseMessage = Type20010Message.prototype;
                    break;
                }
                // Code 20 is matched like any other case; the order of cases in a switch does not
                // affect which one is chosen.
                case 20: {
                    baseMessage = Type20Message.prototype;
                    break;
                }
            }
        }
        else {
            // Only reached when n is exactly 114.
            baseMessage = ChangePasswordMessage.prototype;
        }
        // The result is null for any unmapped code, so a caller must check it before use.
        return baseMessage;
    }
}
