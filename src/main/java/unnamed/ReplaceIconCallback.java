package unnamed;

/**
 * Dialog listener that applies its dialog's icon change when the user confirms and does nothing on
 * cancel.
 */
public class ReplaceIconCallback implements DialogFlowManager.DialogListener {
    private final ReplaceIconDialog dialog;

    public ReplaceIconCallback(ReplaceIconDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        ReplaceIconDialog.applyChange(dialog);
    }

    @Override
    public void onCancel() {
        //空方法
    }

}
