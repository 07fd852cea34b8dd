/*
 * Copies the app's SQLite database file to Drive as a new encrypted file, driven by a chain of
 * callbacks. onResume builds the client once and connects. onConnected asks Drive for new file
 * contents. driveContentsCallback reads the database, encrypts it with CryptoUtils, writes it into
 * those contents and creates the file in the root folder. fileCallback reports success and closes
 * the activity. Every failed step ends in falhou. All callbacks share the mGoogleApiClient field,
 * which onDestroy disconnects.
 */
package com.quamerio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataChangeSet;
import com.quamerio.utils.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gera o backup do banco no Google Drive: o arquivo do banco vai cifrado (CryptoUtils) para um
 * arquivo novo, que o ActDriveRestore restaura.
 */
public class ActDriveBackup extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{

	/**
	 * The same name locates the local database file and titles the Drive file, so each backup
	 * creates another file with this title.
	 */
	private static final String NOME_BANCO = "financ.db";
	private static final String MIME_TYPE = "application/x-sqlite3";

	private GoogleApiClient mGoogleApiClient;

	/**
	 * Runs once newDriveContents completes; the contents are written and their stream closed
	 * before createFile receives them.
	 */
	private ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback = new ResultCallback<DriveApi.DriveContentsResult>(){

		@Override
		public void onResult(DriveApi.DriveContentsResult result) {
			if (!result.getStatus().isSuccess()) {
				falhou();
				return;
			}
			DriveContents driveContents = result.getDriveContents();
			try {
				// grava o banco cifrado no conteúdo do arquivo novo
				byte[] buffer = CryptoUtils.encrypt(lerBanco());
				OutputStream out = driveContents.getOutputStream();
				out.write(buffer);
				out.close();
			} catch (Exception e) {
				falhou();
				return;
			}

			MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
			.setTitle(NOME_BANCO)
			.setMimeType(MIME_TYPE)
			.build();

			// Uses the same connected client, and the result goes to fileCallback.
			Drive.DriveApi.getRootFolder(mGoogleApiClient)
			.createFile(mGoogleApiClient, changeSet, driveContents)
			.setResultCallback(fileCallback);
		}
	};

	/**
	 * Last link of the chain; success is reported only here.
	 */
	private ResultCallback<DriveFolder.DriveFileResult> fileCallback = new ResultCallback<DriveFolder.DriveFileResult>(){

		@Override
		public void onResult(DriveFolder.DriveFileResult result) {
			if (!result.getStatus().isSuccess()) {
				falhou();
				return;
			}
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.msg_pageviewact_info_backup_gerado_sucesso),
					Toast.LENGTH_LONG).show();
			finish();
		}
	};

	/**
	 * Lê os bytes do arquivo do banco
	 */
	private byte[] lerBanco() throws Exception {
		// If the file is missing, FileInputStream throws and driveContentsCallback turns that into
		// falhou.
		File banco = getDatabasePath(NOME_BANCO);
		InputStream input = new FileInputStream(banco);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Reads in 1 KB chunks and copies only count bytes each time, so a last partial chunk is
		// not padded. For example, a 2348-byte file gives reads of 1024, 1024 and 300, then -1.
		byte[] content = new byte[1024];
		int count = 0;
		while ((count = input.read(content)) != -1) {
			bos.write(content, 0, count);
		}
		input.close();
		return bos.toByteArray();
	}

	/**
	 * Common exit for every failed Drive or file step: one error toast, then the activity closes.
	 */
	private void falhou() {
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.msg_pageviewact_info_nao_foi_possivel_gerar_backup),
				Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen only shows a progress indicator while the callbacks run.
		setContentView(R.layout.progress_bar_circle_background);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The client is built once per activity instance; a later onResume reuses it and only
		// calls connect again.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addApi(Drive.API)
			.addScope(Drive.SCOPE_FILE)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();
		}
		mGoogleApiClient.connect();
	}

	@Override
	protected void onDestroy(){
		// Null if the activity is destroyed before its first onResume.
		if(mGoogleApiClient != null){
			mGoogleApiClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.msg_pageviewact_info_nao_foi_possivel_conectar),
				Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// cria o conteúdo do arquivo novo no Drive
		Drive.DriveApi.newDriveContents(mGoogleApiClient)
		.setResultCallback(driveContentsCallback);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection closes the activity without a message, so no backup is made.
		finish();
	}
}
