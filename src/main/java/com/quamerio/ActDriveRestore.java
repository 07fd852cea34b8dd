/*
 * Restores the app's financ.db database from a file the user picks on Google Drive. onResume
 * connects a Drive API client, and onConnected opens the Drive file picker. onActivityResult keeps
 * the chosen DriveId, open() reads its contents, and driveContentsCallback passes the stream to
 * restoreBackup. After the user confirms, the bytes are decrypted when possible and written to a
 * temporary tmp.db. Only if that copy passes checkDataBase are the same bytes written over
 * financ.db, after which the app returns to PageViewAct.
 */
package com.quamerio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.quamerio.utils.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;

public class ActDriveRestore extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{

	private static final int REQUEST_CODE_CAPTURE_FILE = 1;
	private static final int REQUEST_CODE_CREATOR = 2;
	/**
	 * Tags the Google Play services resolution screen started from onConnectionFailed;
	 * onActivityResult takes no action for it.
	 */
	private static final int REQUEST_CODE_RESOLUTION = 3;
	/**
	 * Tags the Drive picker started in onConnected; onActivityResult matches on this value.
	 */
	private static final int REQUEST_CODE_OPENER = 1;

	/**
	 * Built once, on the first onResume, and reused afterwards; connect() runs on every resume and
	 * disconnect() runs in onDestroy.
	 */
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Set from the picker result in onActivityResult, and it must be set before open() runs.
	 */
	private DriveId mSelectedFileDriveId;
	
	/**
	 * Receives the result of open(); on success it hands the contents stream to restoreBackup,
	 * which is then responsible for closing it.
	 */
	private ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback = new ResultCallback<DriveApi.DriveContentsResult>(){

		@Override
		public void onResult(DriveApi.DriveContentsResult result) {
			 // A failed open shows an error and closes the activity, so no dialog appears.
			 if (!result.getStatus().isSuccess()) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_pageviewact_info_nao_foi_restaurado_backup), Toast.LENGTH_LONG).show();
				finish();
		            return;
		        }
		    DriveContents driveContents = result.getDriveContents();
		    InputStream is = driveContents.getInputStream();
		    restoreBackup(is);
		}
	};
	
	/**
	 * Asks the user to confirm before anything is written; both buttons close the input stream,
	 * and only the positive button touches the database files.
	 */
	private void restoreBackup(final InputStream input) {  
		 
		AlertDialog dialog = new AlertDialog.Builder(this).create();

		dialog.setTitle(getResources().getString(R.string.msg_importante));
		dialog.setMessage(getResources().getString(R.string.msg_pageviewact_conf_restauracao1)+"\n\n"+
				getResources().getString(R.string.msg_pageviewact_conf_restauracao3));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);

		dialog.setButton(DialogInterface.BUTTON_POSITIVE,  
				getResources().getString(R.string.msg_sim), new
				DialogInterface.OnClickListener(){
			//Método do botão SIM - Positivo
			@Override   
			public void onClick(DialogInterface dialog, int which) {
				// Any exception while reading, writing or validating lands in the catch below,
				// which shows an error and leaves the activity open.
				try {

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] content = new byte[1024];
					int count = 0;
					// Copies the whole stream into memory in 1024-byte chunks, so a 2500-byte
					// backup takes reads of 1024, 1024 and 452 bytes before read returns -1.
					while ((count = input.read(content)) != -1) {
						bos.write(content, 0, count);
					}
					bos.flush();
					bos.close();
					input.close();

					byte[] bufferTmp = bos.toByteArray();
					// Content that cannot be decrypted is passed through as it is, so it still
					// goes through the database check below.
					byte[] buffer = returnDecryptFile(bufferTmp);

					//Create a temp file and check if it is a database
					File data = Environment.getDataDirectory();
					String currentDBtmp = "//data//com.quamerio//databases//tmp.db";
					// Writing to a scratch file first means invalid content is caught before
					// financ.db is overwritten.
					File tmpFile = getDatabasePath("tmp.db");
					OutputStream tmpOutStream = new FileOutputStream(tmpFile);
					tmpOutStream.write(buffer);
					tmpOutStream.flush();
					tmpOutStream.close();
					//check if the database is ok
					boolean isDataBase  = checkDataBase(tmpFile);
					//if database is not valid stop process
					if(!isDataBase){
						Toast.makeText(getApplicationContext(),    
								getResources().getString(R.string.msg_pageviewact_info_nao_foi_restaurado_backup_arquivo_invalido),   
								Toast.LENGTH_LONG).show();                      
						// The scratch file is removed on both the invalid and the valid path.
						tmpFile.delete();
						finish();
						return;
					}
					tmpFile.delete();

					String currentDBPath = "//data//com.quamerio//databases//financ.db";  
					// The validated buffer is written over the live database file, replacing its
					// previous contents entirely.
					File targetFile = getDatabasePath("financ.db");

					OutputStream outStream = 
							new FileOutputStream(targetFile);

					outStream.write(buffer); 
					outStream.flush();
					outStream.close();

					Toast.makeText(getApplicationContext(),    
							getResources().getString(R.string.msg_pageviewact_info_backup_sucesso),   
							Toast.LENGTH_LONG).show();                      

					Intent intent = new Intent().setClass(ActDriveRestore.this,PageViewAct.class);  
					// The activity finishes before PageViewAct is started, so pressing back does
					// not return to this restore screen.
					finish();  
					startActivity(intent);  

				} catch (Exception e) {  
					Toast.makeText(getApplicationContext(),    
							getResources().getString(R.string.msg_pageviewact_info_nao_foi_restaurado_backup),   
							Toast.LENGTH_LONG).show();                      
				}  
			}
		});  

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,  
				getResources().getString(R.string.msg_nao), new
				DialogInterface.OnClickListener(){  
			//Método do botão NÃO - Negativo
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				try {
					// Declining only closes the stream and leaves this screen; close errors are
					// ignored.
					input.close();
				} catch (Exception e) {
				}
				finish();
			}  
		});  

		dialog.show();  
		
	}

	/**
	 * Decrypts the backup content; returns it unchanged if decryption fails.
	 * @param _file encrypted content
	 * @return decrypted content
	 */
	private byte[] returnDecryptFile(byte[] _file){
		byte[] _tmpFile = null;
		try {
			_tmpFile = CryptoUtils.decrypt(_file);
		} catch (Exception e1) {
			// Any decryption exception falls back to the raw bytes.
			_tmpFile = _file;
		}
		return _tmpFile;
	}

	/**
	 * Compares the first 15 characters with the SQLite header text; a file shorter than 15
	 * characters leaves '\0' in the rest of the buffer, so the comparison fails.
	 */
	public  boolean isValidSQLite(File file) {
		boolean isValidSqlite = false;
		try {
			FileReader reader = new FileReader(file);
			char[] buffer =  new char[15];
			reader.read(buffer, 0, 15);
			String str = String.valueOf(buffer);
			reader.close();
			if(str.equals("SQLite format 3")){
				isValidSqlite = true;
			}else{
				isValidSqlite = false;
			}
		} catch (Exception ex) {
			isValidSqlite = false;
			ex.printStackTrace();
		}
		return isValidSqlite;
	}

	/**
	 * Check if the file is a valid SQLite3 by reading the abstract type
	 * and open it, if is it true return true and false 
	 * it there's any kind of error.
	 * @param file : SQLite database file
	 * @return true if is OK False otherwise
	 * 
	 */
	private boolean checkDataBase(File file){
		// Stays null when openDatabase throws, and that null is what produces the false result
		// below.
		SQLiteDatabase checkDB = null;
		boolean ehSQLiteValido = false;
		//Only run this method if it is a valid SQLite3
		if(isValidSQLite(file)){
			String myPath = file.getAbsolutePath();
			try{
				checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
				checkDB.close();
			}catch (SQLiteException e) {
				//database could not be opened
			}
			// For example, a file with a correct header but corrupt pages makes openDatabase
			// throw, so checkDB stays null and the result is false.
			ehSQLiteValido = checkDB != null ? true : false;
		}
		return ehSQLiteValido;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.progress_bar_circle_background);

		pgBar = (ProgressBar) findViewById(R.id.progressBar);

	}

	private ProgressBar pgBar;

	@Override
	protected void onResume() {
		super.onResume();
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addApi(Drive.API)
			.addScope(Drive.SCOPE_FILE)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();
		}
		// Runs on every resume, including the return from the picker or the resolution screen, so
		// a resolved connection is retried here.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onDestroy(){
		if(mGoogleApiClient != null){
			// Releases the Drive connection when the activity is destroyed.
			mGoogleApiClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

			case REQUEST_CODE_OPENER:
				// A successful pick stores the chosen file id and starts reading it; any other
				// result code besides cancel leaves the screen waiting.
				if (resultCode == RESULT_OK) {
					mSelectedFileDriveId = (DriveId) data.getParcelableExtra(
							OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
					open();
				} else if (resultCode == RESULT_CANCELED) {
					finish();
				}
				break;
			case REQUEST_CODE_RESOLUTION:
				break;
			default:
				// Any request code other than the picker or resolution codes closes the activity.
				finish();
				break;
		}
	}

	/**
	 * Opens the selected file read-only; the result is delivered asynchronously to
	 * driveContentsCallback.
	 */
	private void open() {
		// Open the selected file's contents for reading
		Drive.DriveApi.getFile(mGoogleApiClient, mSelectedFileDriveId)
		.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null)
		.setResultCallback(driveContentsCallback);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Called whenever the API client fails to connect.
		if (!result.hasResolution()) {
			// With no resolution available, only a message is shown, and the activity stays on the
			// progress screen.
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.msg_pageviewact_info_nao_foi_possivel_conectar),
					Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// The user's resolution is followed by onResume, which calls connect() again.
			result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
		} catch (IntentSender.SendIntentException e) {
		}

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// open the Drive file picker for SQLite files
		IntentSender intentSender = Drive.DriveApi
				.newOpenFileActivityBuilder()
				.setMimeType(new String[] { "application/x-sqlite3" })
				.build(mGoogleApiClient);
		// The picker result arrives in onActivityResult under REQUEST_CODE_OPENER.
		try {
			startIntentSenderForResult(
					intentSender, REQUEST_CODE_OPENER, null, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection abandons the restore by closing the activity.
		finish();
	}
}
