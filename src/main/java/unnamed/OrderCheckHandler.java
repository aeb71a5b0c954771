package unnamed;

public class OrderCheckHandler extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem dishOrderItem, StateRecord stateRecord) {
        LoginArgument loginArgument = new LoginArgument();
        loginArgument.setDevId(dishOrderItem.getPadId());
        loginArgument.setUserId(dishOrderItem.getOperateId());
        // note1 of the incoming item carries the password.
        loginArgument.setPwd(dishOrderItem.getNote1());

        LoginResponse loginResponse = dispatcher.getOwner().bind(loginArgument);
        // Only result code 1 counts as success. On success the note is the display text, otherwise
        // the fail reason.
        boolean isSuccess = loginResponse.getResult() == 1;
        stateRecord.setResult(isSuccess);
        stateRecord.setNote(isSuccess ? loginResponse.getDisplayText() : loginResponse.getFailReason());
    }
}
