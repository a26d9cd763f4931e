/*
 * Creates and upgrades a SQLite database with two tables: customUi, which keeps a user ID, file
 * path and type per row, and customUiDownload, which keeps one text column per style-item layout
 * field. SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade
 * when the stored version is lower than the version passed to the constructor, so the caller
 * supplies the file name and version.
 */
package com.eltavel.fitup.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CustomUiHelper extends SQLiteOpenHelper {
    public static final String BD_NAME = "customUi.db";
    public static final int DB_VERSION = 4;
    public static final String TABLE_NAME = "customUi";
    public static final String TABLE_NAME_DOWNLOAD = "customUiDownload";

    public CustomUiHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);

    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table customUi(_id integer primary key autoincrement,userID varchar, filePath varchar,type varchar)");
        // Every layout field, including widths, heights, spans and flags, is declared varchar, so
        // SQLite gives it text affinity and readers have to convert values back to numbers or
        // booleans.
        db.execSQL("create table customUiDownload(_id integer primary key autoincrement,itemShowType varchar,styleType varchar,binPath varchar,timePosition varchar,color varchar,imgPath varchar,imgPathBlack varchar,deviceImage varchar,timeImage varchar,dateImage varchar,timeImage_black varchar,dateImage_black varchar,timeImage_android varchar,timeImage_android_black varchar,supportPositionType varchar,physicsWidth varchar,physicsHeight varchar,selectBorder varchar,topSpan varchar,bottomSpan varchar,leftSpan varchar,rightSpan varchar,radius varchar,grayBGRadius varchar,imageW_android varchar,imageH_android varchar,dateImgW_android varchar,dateImgH_android varchar,timeImgW_android varchar,timeImgH_android varchar,deviceImgW_android varchar,deviceImgH_android varchar,deviceStyleImgW_android varchar,deviceStyleImgH_android varchar,isLocalImage varchar,devicePreviewImgW_android varchar,devicePreviewImgH_android varchar,devicePreviewImgRadius_android varchar,devicePreviewImgBoarder_android varchar,devicePreviewImgBoarderColor_android varchar,singleTimeColorInt varchar,deviceName varchar,deviceNumber varchar)");
        Log.d("CustomUiHelper", "onCreate");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Stored versions 1 and 2 fall through to the same ALTER, so the type column is added
        // once; any other stored version, such as 3 going to 4, runs no statement and keeps its
        // schema.
        switch (oldVersion) {
            case 1:
            case 2:
                db.execSQL("alter table customUi add column type varchar");
                break;
        }

        Log.d("CustomUiHelper", "onUpgrade");
    }
}
