/*
 * Exercises password recovery in order. Security questions are set, verified and edited in
 * UpdataEncryptedActivity, and the WayBackActivity and LoginActivity choosers route either to
 * those questions or to the e-mail code. A security e-mail is bound and changed against the local
 * server, and its code leads to SetPwdActivity. Each screen is built from the intent the previous
 * one started, since Robolectric records started activities without launching them. answer(),
 * submitEmail() and shownMessage() fill the forms and wait for the server's alert.
 */
package com.cy.privatespace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.privatespace.encrypted.UpdataEncryptedActivity;
import com.cy.privatespace.encrypted.WayBackActivity;
import com.cy.privatespace.forgetpwd.ChangeEmailActivity;
import com.cy.privatespace.forgetpwd.IndentCodeActivity;
import com.cy.privatespace.forgetpwd.SignEmailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.DatabaseManager;
import unnamed.PermissionUtils;
import unnamed.UserInfoDao;

/**
 * Password recovery: the security questions, the recovery choosers, and the security e-mail with
 * its code, against the replacement server.
 */
public class RecoveryJobsTest extends StartTestBase {

    @Test
    public void securityQuestionsAreSetVerifiedEditedAndOpenTheReset() {
        // A question list left open across a rotation still fills in its question.
        ActivityController<UpdataEncryptedActivity> setting = Robolectric.buildActivity(UpdataEncryptedActivity.class).setup();
        // Opens the first question list, then recreates the activity; the restored fragment tagged
        // problem1 must still write into the new activity's view.
        setting.get().question1View.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UpdataEncryptedActivity set = setting.recreate().get();
        DialogFragment restored = (DialogFragment) set.getFragmentManager().findFragmentByTag("problem1");
        ((ListView) restored.getDialog().findViewById(R.id.problem_list_view)).performItemClick(null, 0, 0);
        assertEquals("您母亲的姓名是？", set.question1View.getText().toString());
        // An answer may hold a question mark of its own.
        answer(set, true, "a", "b？", "c");
        // With no questions stored, the screen is in set mode and finishes after saving.
        assertTrue(set.isFinishing());

        // Opened again with questions stored, the same screen verifies instead.
        UpdataEncryptedActivity verify = Robolectric.buildActivity(UpdataEncryptedActivity.class).setup().get();
        assertEquals("验证密保问题", verify.titleView.getText().toString());
        answer(verify, false, "a", "b？", "x");
        // Only the third answer is wrong, and the error names question three.
        assertEquals("问题三答案有误", verify.errorView.getText().toString());
        answer(verify, false, "a", "b？", "c");
        // Correct answers switch the screen to edit mode, where new questions are picked and saved
        // with the next confirm.
        assertEquals("修改密保问题", verify.titleView.getText().toString());
        answer(verify, true, "d", "e", "f");
        assertTrue(verify.isFinishing());

        WayBackActivity chooser = Robolectric.buildActivity(WayBackActivity.class).setup().get();
        chooser.findViewById(R.id.email_verification_btn_unable).performClick();
        assertEquals(UpdataEncryptedActivity.class.getName(), nextStartedName());
        UpdataEncryptedActivity forgot = Robolectric.buildActivity(UpdataEncryptedActivity.class).setup().get();
        answer(forgot, false, "d", "e", "f");
        // On the screen opened from the unable button, correct answers lead to SetPwdActivity
        // instead of editing.
        assertEquals(SetPwdActivity.class.getName(), nextStartedName());
    }

    @Test
    public void securityEmailIsBoundChangedAndItsCodeResetsThePassword() throws Exception {
        // Only this test needs the server.
        startServer(tmp.getRoot());
        PermissionUtils.savePassword("1234");
        // Offline, nothing reaches the server, so no e-mail is kept on the device.
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app act offline; the saved info is restored afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        submitEmail(Robolectric.buildActivity(SignEmailActivity.class).setup().get(), "a@example.com");
        assertFalse(PermissionUtils.isEmailBound());
        shadowOf(network).setActiveNetworkInfo(online);
        submitEmail(Robolectric.buildActivity(SignEmailActivity.class).setup().get(), "a@example.com");
        assertEquals("安全邮箱绑定成功", shownMessage());
        submitEmail(Robolectric.buildActivity(ChangeEmailActivity.class).setup().get(), "b@example.com");
        assertEquals("安全邮箱修改成功", shownMessage());

        DatabaseManager.getInstance().getDatabase().execSQL("insert into encrypted(problem,result) values('q？','a')");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The title opens the recovery chooser as a fragment tagged "view"; idling lets that
        // commit run.
        login.titleText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) login.getFragmentManager().findFragmentByTag("view");
        chooser.getDialog().findViewById(R.id.email_verification_btn_able).performClick();
        Intent toCode = nextStarted();
        assertEquals(IndentCodeActivity.class.getName(), toCode.getComponent().getClassName());
        // The e-mail route carries the latest address and the expected code as extras, and the
        // test later types that code from the intent.
        assertEquals("b@example.com", toCode.getStringExtra("email"));

        IndentCodeActivity code = Robolectric.buildActivity(IndentCodeActivity.class, toCode).setup().get();
        EditText codeEdit = code.findViewById(R.id.code_edit);
        codeEdit.setText("x");
        code.findViewById(R.id.next_btn).performClick();
        // A code that does not match leaves the screen in place and shows the error hint.
        assertEquals(code.getString(R.string.error_indent_code_hint),
                ((TextView) code.findViewById(R.id.code_error_text)).getText().toString());
        codeEdit.setText(toCode.getStringExtra("indent_code"));
        code.findViewById(R.id.next_btn).performClick();
        // The right code starts SetPwdActivity for a result.
        Intent toReset = shadowOf(code).getNextStartedActivityForResult().intent;
        SetPwdActivity reset = Robolectric.buildActivity(SetPwdActivity.class, toReset).setup().get();
        // Entered twice, as the new password and its confirmation, after which the screen returns
        // 1111 and the stored password is the encrypted form of 4321.
        enter(reset, "4321", true);
        enter(reset, "4321", true);
        assertEquals(1111, shadowOf(reset).getResultCode());
        assertEquals(PermissionUtils.encrypt("4321"),
                new UserInfoDao(DatabaseManager.getInstance().getDatabase()).queryUserInfo().getPwd());
        // Feeding result 1111 back to the code screen sends it on to InputCodeActivity.
        shadowOf(code).receiveResult(toReset, 1111, null);
        assertEquals(InputCodeActivity.class.getName(), nextStartedName());
    }

    /** Picks the first question still offered for each slot when asked, types the answers and confirms. */
    private static void answer(UpdataEncryptedActivity screen, boolean pick, String... answers) {
        // Parallel arrays, so slot i pairs its question view with its answer field.
        TextView[] questions = {screen.question1View, screen.question2View, screen.question3View};
        EditText[] edits = {screen.answer1Edit, screen.answer2Edit, screen.answer3Edit};
        for (int i = 0; i < 3; i++) {
            if (pick) {
                questions[i].performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Lists are tagged problem1 to problem3 for slots 0 to 2.
                DialogFragment list = (DialogFragment) screen.getFragmentManager().findFragmentByTag("problem" + (i + 1));
                ListView problems = list.getDialog().findViewById(R.id.problem_list_view);
                problems.performItemClick(null, 0, 0);
                shadowOf(Looper.getMainLooper()).idle();
            }
            edits[i].setText(answers[i]);
        }
        // Confirmed once, after all three slots are filled.
        screen.confirmButton.performClick();
    }

    private static void submitEmail(Activity screen, String email) {
        ((EditText) screen.findViewById(R.id.email_edit)).setText(email);
        ((EditText) screen.findViewById(R.id.email_confirm_edit)).setText(email);
        screen.findViewById(R.id.email_confirm_btn).performClick();
    }

    /** The message of the alert the screen shows once the server has answered. */
    private static String shownMessage() {
        // Skips any ProgressDialog shown while the request runs and waits for a showing alert of
        // another kind.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        // Clears the remembered dialog so the next call waits for a fresh alert instead of
        // returning this one.
        ShadowAlertDialog.reset();
        return message;
    }
}
