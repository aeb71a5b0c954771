package unnamed;

public class OrderCheckHandler extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem dishOrderItem, StateRecord stateRecord) {
        LoginArgument loginArgument = new LoginArgument();
        loginArgument.setDevId(dishOrderItem.getPadId());
        loginArgument.setUserId(dishOrderItem.getOperateId());
        // note1 of the incoming item carries the password.
        loginArgument.setPwd(dishOrderItem.getNote1());

        LoginResponse loginResponse = dispatcher.getOwner().login(loginArgument);
        // Only result code 1 counts as success. On success the note comes from note1, otherwise
        // from note2.
        boolean isSuccess = loginResponse.getResultCode() == 1;
        stateRecord.setResult(isSuccess);
        stateRecord.setNote(isSuccess ? loginResponse.getNote1() : loginResponse.getNote2());
    }
}
