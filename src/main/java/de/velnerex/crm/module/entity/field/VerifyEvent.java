/*
 * Immutable event pairing a field view with the tag of its level, a user-change flag and a
 * ValidVO; the ValidVO is passed by reference, so a receiver that sets its flags changes the
 * sender's object.
 */
package de.velnerex.crm.module.entity.field;

public class VerifyEvent {
    private final String mFragmentTag;
    private final AbstractFieldView mView;
    private final ValidVO mValidVO;
    private final boolean mIsUserChange;

    public VerifyEvent(String fragmentTag, AbstractFieldView view, ValidVO validVO, boolean isUserChange) {
        mFragmentTag = fragmentTag;
        mView = view;
        mValidVO = validVO;
        mIsUserChange = isUserChange;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }

    public AbstractFieldView getView() {
        return mView;
    }

    public ValidVO getValidVO() {
        return mValidVO;
    }

    public boolean isIsUserChange() {
        return mIsUserChange;
    }
}
