package unnamed;

public class ErrorMapper {
    // Maps the low byte of a database result code to an application error code
    public static int mapErrorCode(int resultCode) {
        switch (resultCode & 0xff) {
            case 0:
            case 101:
                return 0;
            case 8:
                return 10238;
            case 13:
                return 10237;
            default:
                return 10211;
        }
    }
}
