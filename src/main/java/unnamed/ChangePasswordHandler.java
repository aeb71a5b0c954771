/*
 * Changes a pad's password from an order item and records the outcome, with a note, on the state
 * record.
 */
package unnamed;

public class ChangePasswordHandler extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher ff, DishOrderItem gf, StateRecord exec) {
        ChangePasswordRequest w = new ChangePasswordRequest();
        w.setDevId(gf.getPadId());
        // The taste value is used as both the password and its confirmation.
        w.setPassword(gf.getTaste());
        w.setConfirmPassword(gf.getTaste());
        ModifyPwdResponseArgument send = ff.getOwner().visit(w);
        boolean success = send.getSuccess() == 1;
        exec.setResult(success);
        exec.setNote(success ? "密码修改成功" : "密码修改失败，" + send.getFailReason());
    }

}
