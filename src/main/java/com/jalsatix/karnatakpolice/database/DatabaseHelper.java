/*
 * Keeps a ready-made SQLite file in the app's assets and copies it into the app's databases
 * directory the first time it is needed. openDatabase is the entry point. It opens the file
 * directly with SQLiteDatabase.openDatabase rather than through getWritableDatabase, so the empty
 * onCreate and onUpgrade callbacks and the version 1 given to the superclass are not reached
 * through this path. The schema and data come entirely from the asset file.
 */
package com.jalsatix.karnatakpolice.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

	Context context;
	
	public DatabaseHelper(Context context) {	
		
		super(context, "KSP_DB.sqlite", null, 1);		
		
		this.context=context;
	} 
     
    /** 
     *gives database file path
     *  
     */
    private String getDbFilePath() {
    	
        // The copy target must be the same file that openDatabase later checks and opens.
        // Otherwise the existence check fails on every start and the copy repeats.
        return context.getApplicationInfo().dataDir + "/databases/"+"KSP_DB.sqlite";  
        
    }
    

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	
	/** 
     * Copies database from assets folder
     *  
     * @throws IOException 
     */
    public void copyDatabaseFromAssets() throws IOException
    {
        InputStream myInput = context.getAssets().open("KSP_DB.sqlite");
        String outFileName = getDbFilePath();
        // mkdir creates only the last directory level, which is enough because the app's data
        // directory already exists.
        File f=new File(context.getApplicationInfo().dataDir + "/databases/");
        if(!f.exists())
        {
            f.mkdir();
        }
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1 at end of stream. Closing the output
        // stream before the input stream means the whole file is written out before returning.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close(); 
    }
        
    public SQLiteDatabase openDatabase()
    {//open database        
    	  File databasePath = context.getDatabasePath("KSP_DB.sqlite");
        // Because of this check, the copy happens only once. A newer asset file is never copied
        // over a database that already exists.
        if (!databasePath.exists()) // if database not exist in database path, so copying from asset folder
        {
            try {
                copyDatabaseFromAssets();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                databasePath.delete(); // a half-copied file would be opened on the next start
                throw new RuntimeException("Error creating source database", e);
            }
        }
         
        // open the database
        return SQLiteDatabase.openDatabase(databasePath.getPath(), null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

     
   

}
