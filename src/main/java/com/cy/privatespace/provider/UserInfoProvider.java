/*
 * Exposes, through a content provider, whether stored login info exists, and lets callers send a
 * change notification. A query on the "query" path asks the database, only on the SEAP channel,
 * and returns a one-row cursor or null. An insert on the "insert" path stores nothing and only
 * notifies observers of authorityUri. Any other URI makes query and insert throw
 * IllegalArgumentException.
 */
package com.cy.privatespace.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cy.privatespace.PrivateSpaceApplication;

import unnamed.ChannelConstants;
import unnamed.ChannelUtil;
import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.Logger;
import unnamed.UserInfoDao;

public class UserInfoProvider extends ContentProvider {

    public static final String TAG = (UserInfoProvider.class).getSimpleName();
    public static Uri authorityUri = Uri.parse("content://com.privatro.hiappde.user.infoprovider");
    public static UriMatcher uriMatcher;
    // Set by the database callback while query() runs
    public boolean queryResult;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 is the query path and code 2 the insert path; any other path matches NO_MATCH and
        // is rejected.
        uriMatcher.addURI("com.privatro.hiappde.user.infoprovider", "query", 1);
        uriMatcher.addURI("com.privatro.hiappde.user.infoprovider", "insert", 2);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Synchronized because every call resets and reads the shared queryResult field; without the
     * lock one caller's reset could wipe another's result before its cursor is built.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        queryResult = false;
        Logger.i(TAG, "query");
        if (uriMatcher.match(uri) == 1) {
            try {
                if (ChannelUtil.isChannel(PrivateSpaceApplication.getInstance(),
                        ChannelConstants.SEAP)) {
                    DatabaseManager.getInstance().execute(new DatabaseCallback() {
                        @Override
                        public void onDatabase(SQLiteDatabase db) {
                            queryResult = new UserInfoDao(db).hasLoginInfo();
                        }
                    },false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed lookup is reported, not answered as "no login info".
                throw new IllegalStateException(e);
            }

        } else {
            throw new IllegalArgumentException("URI地址不正确");
        }
        Cursor cursor = null;
        // No login info, or a channel other than SEAP, yields null rather than an empty cursor, so
        // callers must check for null; otherwise the single "_value" row holds the text "true".
        if (queryResult) {
            MatrixCursor mcursor = new MatrixCursor(new String[]{"_value"});
            mcursor.addRow(new String[]{queryResult + ""});
            cursor = mcursor;
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.i(TAG, "insert");
        if (uriMatcher.match(uri) == 2) {
            Logger.d(TAG, "insert发出通知");
            // Nothing is written; observers registered on authorityUri are woken, and null is
            // returned instead of a new row URI.
            getContext().getContentResolver().notifyChange(authorityUri, null);
        } else {
            throw new IllegalArgumentException("URI地址不正确");
        }

        return null;
    }

    /**
     * Delete and update change nothing and report zero affected rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

}
