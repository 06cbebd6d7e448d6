/*
 * Lists the available languages, each row with a non-clickable toggle, and saves the tapped
 * language as the app's choice. The adapter reads each row's "language" and "ischoose" values from
 * LanguageManager. The class acts both as view binder for the toggle and as item click listener.
 */
package com.cy.privatespace;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.ToggleButton;

import unnamed.LanguageManager;

public class SwithLanguageActivity extends RootActivity implements SimpleAdapter.ViewBinder, AdapterView.OnItemClickListener {

    public LanguageManager languageManager;
    public SimpleAdapter languageAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.language_switch_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public final void initViews() {
        String title = getResources().getString(R.string.switch_language_title);
        setTitleText(title);
        bindBackButton();

        languageManager = new LanguageManager(this);
        ListView languageList = this.findViewById(R.id.list_language);
        languageAdapter = new SimpleAdapter(this, languageManager.getLanguageList(), R.layout.choose_item,
                new String[]{"language", "ischoose"}, new int[]{R.id.language,R.id.toggleColl});
        languageAdapter.setViewBinder(this);
        languageList.setOnItemClickListener(this);
        languageList.setAdapter(languageAdapter);
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        // Only the toggle is bound here; returning false lets SimpleAdapter bind the language text
        // itself.
        if (!(view instanceof ToggleButton)) {
            return false;
        }
        ToggleButton imgView = (ToggleButton) view;
        // An ischoose value of "1" means checked; the toggle is made unclickable so taps fall
        // through to the row's item click.
        if (textRepresentation.equals("1")) {
            imgView.setChecked(true);
        } else {
            imgView.setChecked(false);
        }
        imgView.setClickable(false);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the code list, so it must follow the same order as the displayed
        // list.
        String language = (String) languageManager.getLanguageCodes().get(position);
        ToggleButton imgView = view.findViewById(R.id.toggleColl);
        languageManager.setLanguage(language);
        languageManager.saveLanguage();
        imgView.setChecked(true);
        // Rebinding redraws every toggle from the adapter's ischoose values, which take precedence
        // over the direct setChecked call.
        languageAdapter.notifyDataSetChanged();
    }
}
