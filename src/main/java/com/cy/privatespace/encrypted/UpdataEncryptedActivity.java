/*
 * Lets the user set, verify or change three security questions and answers, kept as rows of the
 * SQLite table "encrypted" and partly mirrored in preferences. The screen's mode is carried by the
 * title text: initViews switches to the verify title when the table already has rows, and the
 * confirm handler chooses its branch by comparing that title. A correct answer set either opens
 * SetPwdActivity, when the "forget" preference is non-empty, or turns the same screen into change
 * mode, which overwrites rows 1 to 3. Questions are picked from WayBackListDialog fragments tagged
 * "problem1" to "problem3", and each choice is written to the preference of the same key.
 */
package com.cy.privatespace.encrypted;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.privatespace.R;
import com.cy.privatespace.SetPwdActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdUtils;
import unnamed.DatabaseManager;
import unnamed.PrefsUtils;

/**
 * Security-question screen; its fields are set up in initViews and read by the listeners from
 * setListeners, so that order must hold.
 */
public class UpdataEncryptedActivity extends Activity {
    public SQLiteDatabase database;
    public TextView errorView;
    public EditText answer1Edit;
    public EditText answer2Edit;
    public EditText answer3Edit;
    public Button confirmButton;
    public TextView question1View;
    public TextView question2View;
    public TextView question3View;
    public TextView titleView;
    public ImageView hint1Icon;
    public ImageView hint2Icon;
    public ImageView hint3Icon;
    public RelativeLayout backLayout;
    public TextView hintView;
    public ScrollView scrollView;
    /**
     * Pauses seen in the forgot-password flow; it starts at 1, so the first pause only increments
     * it and any later pause closes the screen.
     */
    public int pauseCount = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_encrypted_layout);
        // The database must be taken before initViews and setListeners, since both query the
        // encrypted table.
        database = DatabaseManager.getInstance().getDatabase();
        // initViews runs before setListeners because the listeners refer to the views it looks up
        // and to the title text it may change.
        initViews();
        setListeners();
        // A question list that the system recreated (after a rotation) comes back without the
        // listener its question set, so it is given the same one again.
        TextView[] questionViews = {question1View, question2View, question3View};
        for (int i = 0; i < questionViews.length; i++) {
            final TextView questionView = questionViews[i];
            // The key is both the fragment tag used by the question click handlers and the
            // preference key the choice is saved under, so index 0 gives "problem1".
            final String key = "problem" + (i + 1);
            WayBackListDialog restored = (WayBackListDialog) getFragmentManager().findFragmentByTag(key);
            if (restored != null) {
                restored.setListener(new WayBackListDialog.ProblemSelectListener() {
                    @Override
                    public void onProblemSelected(String problem) {
                        questionView.setText(problem);
                        questionView.setTextColor(getResources().getColor(R.color.black));
                        PrefsUtils.putString(getApplication(), key, problem);
                    }
                });
            }
        }
    }

    /**
     * Looks up every view, picks the mode from the table's row count, and for existing rows fills
     * the three question views from the database.
     */
    public final void initViews() {
        errorView = findViewById(R.id.error_updata_encrypted_view);
        answer1Edit = findViewById(R.id.question_1_answer_updata_encrypted_edit);
        answer2Edit = findViewById(R.id.question_2_answer_updata_encrypted_edit);
        answer3Edit = findViewById(R.id.question_3_answer_updata_encrypted_edit);
        confirmButton = findViewById(R.id.confirm_updata_encrypted_button);
        question1View = findViewById(R.id.question_1_updata_encrypted_view);
        question2View = findViewById(R.id.question_2_updata_encrypted_view);
        question3View = findViewById(R.id.question_3_updata_encrypted_view);
        titleView = findViewById(R.id.title_updata_encrypted_view);
        hintView = findViewById(R.id.hint_updata_encrypted_view);
        hint1Icon = findViewById(R.id.hint_1_updata_encrypted_icon);
        hint2Icon = findViewById(R.id.hint_2_updata_encrypted_icon);
        hint3Icon = findViewById(R.id.hint_3_updata_encrypted_icon);
        backLayout = findViewById(R.id.back_updata_encrypted_layout);
        scrollView = findViewById(R.id.scroll_updata_encrypted_View);

        // The title is still the layout's own text here, before any mode switch below, so this
        // check sees the first-time title.
        String title = titleView.getText().toString().trim();
        // On the first-time title ("fill in security questions") the saved picks under problem1 to
        // problem3 are cleared, so an earlier unfinished choice is not kept.
        if (title.equals("填写密保问题")) {
            PrefsUtils.putString(getApplication(), "problem1", "");
            PrefsUtils.putString(getApplication(), "problem2", "");
            PrefsUtils.putString(getApplication(), "problem3", "");
        }
        // Only the row count is used; any rows at all mean questions were saved before and the
        // screen goes into verify mode.
        Cursor cursor = database.rawQuery("select * from encrypted", null);
        int num = cursor.getCount() ;//行数
        cursor.close();
        if (num != 0) {
            titleView.setText("验证密保问题");
            hintView.setText("以下是您设置的密保问题，请依次做出回答，以便进行确认");
            hint1Icon.setVisibility(View.INVISIBLE);
            hint2Icon.setVisibility(View.INVISIBLE);
            hint3Icon.setVisibility(View.INVISIBLE);
            // In verify mode the questions are shown as fixed text, so they take the normal black
            // colour and the hint icons are hidden.
            question1View.setTextColor(getResources().getColor(R.color.black));
            question2View.setTextColor(getResources().getColor(R.color.black));
            question3View.setTextColor(getResources().getColor(R.color.black));
            Cursor c = database.query("encrypted", new String[]{"problem"}, null, null, null, null, null);
            // All stored questions are joined into one string and split again on the full-width
            // question mark, then the mark is added back to each piece.
            String result = "";
            while (c.moveToNext()) {
                String problem = c.getString(c.getColumnIndex("problem"));
                result += problem;
            }
            c.close();
            // Example: rows "A？", "B？", "C？" join to "A？B？C？" and split to ["A", "B", "C"], shown
            // as "A？", "B？", "C？". The three reads below need at least three pieces, so each
            // stored question must end with that mark.
            String[] strings = result.split("\\？");
            question1View.setText(strings[0].toString() + "？");
            question2View.setText(strings[1].toString() + "？");
            question3View.setText(strings[2].toString() + "？");
        }
        // The layout listener is attached once here and then runs on every layout pass of the
        // window.
        adjustForKeyboard(scrollView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // In the forgot-password flow the first pause is ignored, later ones close the screen
        String forget = PrefsUtils.getString(getApplication(), "forget", "");
        // The flow counts as forgot-password only when the "forget" preference is present and
        // non-empty.
        if (forget != null && !forget.equals("") && !forget.isEmpty()) {
            if (pauseCount == 1) {
                pauseCount++;
            } else {
                finish();
            }
        }
    }

    /**
     * Wires the answer watchers, the confirm handler, the question pickers and the back area, then
     * locks the pickers if questions already exist.
     */
    public final void setListeners() {
        // Each of the three watchers hides the error message on any edit, so a shown error goes
        // away as soon as the user types.
        answer1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                errorView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                errorView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                errorView.setVisibility(View.INVISIBLE);
            }
        });

        answer2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                errorView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                errorView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                errorView.setVisibility(View.INVISIBLE);
            }
        });

        answer3Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                errorView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                errorView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                errorView.setVisibility(View.INVISIBLE);
            }
        });
        // The confirm handler branches on the title: verify, change, or any other title, which is
        // taken as first-time setup.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Question texts are compared with the placeholder "please choose a security
                // question" in the change and setup branches to spot unpicked questions.
                String question1 = question1View.getText().toString().trim();
                String question2 = question2View.getText().toString().trim();
                String question3 = question3View.getText().toString().trim();
                final String answer1 = answer1Edit.getText().toString().trim();
                final String answer2 = answer2Edit.getText().toString().trim();
                final String answer3 = answer3Edit.getText().toString().trim();
                String title = titleView.getText().toString().trim();
                // Verify branch: answers are read from the "result" column in cursor order and
                // compared by position.
                if (title.equals("验证密保问题")) {
                    Cursor cursor = database.query("encrypted", new String[]{"result"}, null, null, null, null, null);
                    List<String> answers = new ArrayList<>();
                    answers.add("");
                    while (cursor.moveToNext()) {
                        String storedAnswer = cursor.getString(cursor.getColumnIndex("result"));
                        answers.add(storedAnswer);
                    }
                    cursor.close();
                    // The answers are read whole, so one that holds a full-width question mark
                    // keeps it: three rows "x", "y", "z" give ["", "x", "y", "z"]. Answers
                    // therefore sit at indexes 1 to 3. Fewer than three rows leave fewer than four
                    // pieces and the click returns silently.
                    String[] strings = answers.toArray(new String[0]);
                    if (strings == null || strings.length < 4) {
                        return;
                    }
                    // Comparison is exact and case-sensitive after trimming the input; the stored
                    // answer is not trimmed. Only the first wrong answer is reported.
                    if (!answer1.equals(strings[1].toString())) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText("问题一答案有误");
                        return;
                    }
                    if (!answer2.equals(strings[2].toString())) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText("问题二答案有误");
                        return;
                    }
                    if (!answer3.equals(strings[3].toString())) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText("问题三答案有误");
                        return;
                    }
                    // With the forgot-password marker set, a correct answer set leads straight to
                    // setting a new password and this screen closes.
                    String forget = PrefsUtils.getString(getApplication(), "forget", "");
                    if (forget != null && !forget.equals("") && !forget.isEmpty()) {
                        Intent intent = new Intent(UpdataEncryptedActivity.this, SetPwdActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Without the marker, the same screen turns into change mode: placeholders
                        // replace the questions, answers are cleared, and the pickers are made
                        // clickable again after setListeners locked them.
                        titleView.setText("修改密保问题");
                        hintView.setText("为了避免遗忘，请您填写真实信息，这将帮助您以后通过回答问题快速找回密码");
                        question1View.setText("请选择密保问题");
                        question2View.setText("请选择密保问题");
                        question3View.setText("请选择密保问题");
                        answer1Edit.setText("");
                        answer2Edit.setText("");
                        answer3Edit.setText("");
                        hint1Icon.setVisibility(View.VISIBLE);
                        hint2Icon.setVisibility(View.VISIBLE);
                        hint3Icon.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.INVISIBLE);
                        question1View.setClickable(true);
                        question2View.setClickable(true);
                        question3View.setClickable(true);
                        Toast.makeText(UpdataEncryptedActivity.this, "验证密保问题成功！", Toast.LENGTH_LONG).show();
                    }
                } else if (title.equals("修改密保问题")) {
                    // A question still showing the placeholder, or any empty trimmed answer, stops
                    // the save and shows the "fill in all answers" message.
                    if (question1.equals("请选择密保问题") || question2.equals("请选择密保问题") || question3.equals("请选择密保问题") || answer1 == null || answer1.equals("") || answer1.isEmpty() || answer2 == null || answer2.equals("") || answer2.isEmpty() || answer3 == null || answer3.equals("") || answer3.isEmpty()) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText("请填写全部问题答案");
                    } else {
                        // All three updates run in one transaction, so either all are committed
                        // or, on an exception, all are rolled back.
                        database.beginTransaction();
                        try {
                            ContentValues problem1 = new ContentValues();
                            problem1.put("problem", question1);
                            problem1.put("result", answer1);
                            // Rows are matched by _id 1, 2 and 3; a table whose rows have other
                            // ids leaves those rows unchanged, since update just affects zero
                            // rows.
                            database.update("encrypted", problem1, "_id=?", new String[]{"1"});

                            ContentValues problem2 = new ContentValues();
                            problem2.put("problem", question2);
                            problem2.put("result", answer2);
                            database.update("encrypted", problem2, "_id=?", new String[]{"2"});

                            ContentValues problem3 = new ContentValues();
                            problem3.put("problem", question3);
                            problem3.put("result", answer3);
                            database.update("encrypted", problem3, "_id=?", new String[]{"3"});

                            database.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            database.endTransaction();
                            Toast.makeText(getApplicationContext(), "修改密保问题成功！", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                } else {
                    // First-time setup uses the same completeness check as change mode.
                    if (question1.equals("请选择密保问题") || question2.equals("请选择密保问题") || question3.equals("请选择密保问题") || answer1 == null || answer1.equals("") || answer1.isEmpty() || answer2 == null || answer2.equals("") || answer2.isEmpty() || answer3 == null || answer3.equals("") || answer3.isEmpty()) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText("请填写全部问题答案");
                    } else {
                        // The answers are also kept in preferences under result1 to result3,
                        // written before and apart from the database transaction.
                        PrefsUtils.putString(getApplication(), "result1", answer1);
                        PrefsUtils.putString(getApplication(), "result2", answer2);
                        PrefsUtils.putString(getApplication(), "result3", answer3);
                        //写入数据库
                        database.beginTransaction();
                        try {

                            // Rows are inserted in the order question 1, 2, 3, the same order in
                            // which the verify branch reads answers back by position.
                            database.execSQL("insert into encrypted(problem,result) values(?,?);", new Object[]{question1, answer1});
                            database.execSQL("insert into encrypted(problem,result) values(?,?);", new Object[]{question2, answer2});
                            database.execSQL("insert into encrypted(problem,result) values(?,?);", new Object[]{question3, answer3});

                            database.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // As in change mode, the success toast and finish run after
                            // endTransaction even when an insert failed and the transaction rolled
                            // back.
                            database.endTransaction();
                            Toast.makeText(getApplicationContext(), "填写密保问题成功！", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    }
                }
            }
        });
        // Each click makes a new dialog under tag "problem1", the tag onCreate uses to find it
        // again after recreation.
        question1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WayBackListDialog dialog = new WayBackListDialog();
                dialog.show(getFragmentManager(), "problem1");
                // The listener is set just after show; the dialog's choice replaces the
                // placeholder, turns the text black and is saved under "problem1".
                dialog.setListener(new WayBackListDialog.ProblemSelectListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onProblemSelected(String problem) {
                        question1View.setText(problem);
                        question1View.setTextColor(getResources().getColor(R.color.black));
                        PrefsUtils.putString(getApplication(), "problem1", problem);
                    }
                });
            }
        });
        // Same as question 1, with tag and preference key "problem2".
        question2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WayBackListDialog dialog = new WayBackListDialog();
                dialog.show(getFragmentManager(), "problem2");
                dialog.setListener(new WayBackListDialog.ProblemSelectListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onProblemSelected(String problem) {
                        question2View.setText(problem);
                        question2View.setTextColor(getResources().getColor(R.color.black));
                        PrefsUtils.putString(getApplication(), "problem2", problem);
                    }
                });
            }
        });
        // Same as question 1, with tag and preference key "problem3".
        question3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WayBackListDialog dialog = new WayBackListDialog();
                dialog.show(getFragmentManager(), "problem3");
                dialog.setListener(new WayBackListDialog.ProblemSelectListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onProblemSelected(String problem) {
                        question3View.setText(problem);
                        question3View.setTextColor(getResources().getColor(R.color.black));
                        PrefsUtils.putString(getApplication(), "problem3", problem);
                    }
                });
            }
        });

        // The back area closes the screen without saving anything.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // With saved rows the screen opens in verify mode, so the questions are locked; the verify
        // branch unlocks them when it switches to change mode.
        Cursor cursor = database.rawQuery("select * from encrypted", null);
        int num = cursor.getCount();
        cursor.close();
        if (num != 0) {
            question1View.setClickable(false);
            question2View.setClickable(false);
            question3View.setClickable(false);
        }
    }


    /**
     * Scrolls the form so the confirm button stays in view while the visible window area shrinks,
     * and scrolls back to the top when it does not.
     */
    public final void adjustForKeyboard(final View scrollView) {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                UpdataEncryptedActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = UpdataEncryptedActivity.this.getWindow().getDecorView().getHeight();
                // The two screen heights cancel, leaving confirmButton.getBottom() minus r.bottom.
                // Example: button bottom 1500 and visible bottom 1200 give 300, so the view
                // scrolls to 300 plus the value AdUtils.dp2px gives for 108.
                int keypadHeight = screenHeight - r.bottom - (screenHeight - confirmButton.getBottom());
                if (keypadHeight > 0) {
                    scrollView.scrollTo(0, keypadHeight + AdUtils.dp2px(UpdataEncryptedActivity.this, 108));
                } else {
                    // No overlap, zero or negative, resets the scroll to the top on that layout
                    // pass.
                    scrollView.scrollTo(0, 0);
                }
            }

        });
    }
}
