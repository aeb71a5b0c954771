/*
 * Handles a terminal request to change the session user's password. It takes a new password and a
 * confirmation from the message payload and stores the new one only if both match and are
 * non-empty. It then replies with a success flag and a message.
 */
package unnamed;

public class ModifyPasswordProcess extends ServiceProcess {
    public ModifyPasswordProcess(PosApi valueStore) {
        super(valueStore, 16);
    }

    public void handle(MessageData messageData, MessageRouter messageRouter, DeviceSession dishTerminal) {
        byte[] data = messageData.getData();
        // The payload holds two fields of width 8: the new password at offset 0 and the
        // confirmation at offset 8.
        OpResponseArgument result = this.modifyPassword(dishTerminal, getString(data, 0, 8), getString(data, 8, 8));
        messageRouter.sendNamed(messageData, result.getMessage(), result.isSuccess());
    }

    public final OpResponseArgument modifyPassword(DeviceSession dishTerminal, String newPassword, String confirmPassword) {
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard16);
        // Both passwords are masked as *** in the log.
        AppLog.verboseFormat("ModifyPasswordProcess", "teModifyPwd %s %d %s %s", new Object[]{dishTerminal.getUser().getDisplayName(), dishTerminal.getId(), "***", "***"});
        OpResponseArgument result;
        if (confirmPassword.equals(newPassword) && !newPassword.isEmpty()) {
            this.stats.savePassword(dishTerminal, newPassword);
            result = new OpResponseArgument(true, "密码修改成功");
        } else {
            result = new OpResponseArgument(false, "密码修改失败，密码不一致");
        }

        return result;
    }
}
