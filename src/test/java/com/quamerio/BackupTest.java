/*
 * Backs up and restores the database through the main menu, both on the device and on Drive. Each
 * backup and restore entry asks where to work: the negative button means this device and the
 * positive one means Drive. Each round-trip saves an expense after the app opens, backs up,
 * deletes the expense, then restores. It then counts the rows on the upcoming-expenses tab of the
 * PageViewAct that the restore starts. Two further tests check that a missing local file and a
 * Drive file that is not a database are both reported.
 */
package com.quamerio;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivity;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.DespesaDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Backup and restore of the database, on the device and on Drive, from the menu. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest extends AppTestBase {

    @Test
    public void backupLocalRestauraOsDadosQueATelaMostra() throws Exception {
        PageViewAct tela = abreApp();
        // Saved after the app is open, so the backup is what carries this expense into the
        // restored database.
        Contas conta = salvaDespesa();
        escolhe(tela, R.string.GERAR_BACKUP, DialogInterface.BUTTON_NEGATIVE);
        // Confirms the local backup in the dialog that follows the choice of place.
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // Only the start of the message is fixed; text follows it.
        assertTrue(mensagem().startsWith(ctx.getString(R.string.msg_pageviewact_info_backup_gerado_sucesso)));

        // With the row deleted after the backup, only the restore can bring it back.
        BancoDAO.deleteBean(conta, ctx);
        escolhe(tela, R.string.RESTAURAR_BACKUP, DialogInterface.BUTTON_NEGATIVE);
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx.getString(R.string.msg_pageviewact_info_backup_sucesso), mensagem());
        // Dismissing the success dialog finishes this screen and starts a new PageViewAct, which
        // proximaTela then builds.
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(tela.isFinishing());
        // One row proves the restored data reached the list and not only the database.
        assertEquals(1, despesasNaTela((PageViewAct) proximaTela()));
    }

    @Test
    public void restauracaoLocalSemArquivoAvisa() {
        PageViewAct tela = abreApp();
        // This test made no backup, so the restore has no file to read.
        escolhe(tela, R.string.RESTAURAR_BACKUP, DialogInterface.BUTTON_NEGATIVE);
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx.getString(R.string.msg_pageviewact_info_arquivo_backup_nao_encontrado), mensagem());
    }

    @Test
    public void backupNoDriveRestauraOsDadosQueATelaMostra() throws Exception {
        PageViewAct tela = abreApp();
        Contas conta = salvaDespesa();
        Activity backup = escolhe(tela, R.string.GERAR_BACKUP, DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx.getString(R.string.msg_pageviewact_info_backup_gerado_sucesso), toast());
        // The Drive backup screen closes itself once the upload succeeds.
        assertTrue(backup.isFinishing());

        BancoDAO.deleteBean(conta, ctx);
        restauraDoDrive(tela);
        assertEquals(ctx.getString(R.string.msg_pageviewact_info_backup_sucesso), toast());
        assertEquals(1, despesasNaTela((PageViewAct) proximaTela()));
    }

    @Test
    public void restauracaoDoDriveDeArquivoInvalidoNaoMexeNoBanco() throws Exception {
        PageViewAct tela = abreApp();
        salvaDespesa();
        // a file that is not a database, put on Drive through the Drive stand-in
        final GoogleApiClient cliente = new GoogleApiClient.Builder(ctx).addApi(Drive.API).build();
        // The client is connected before any Drive call is made with it.
        cliente.connect();
        Drive.DriveApi.newDriveContents(cliente).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
            @Override
            public void onResult(DriveApi.DriveContentsResult result) {
                try {
                    // These bytes are not a SQLite database, yet the file below gets the backup's
                    // title and SQLite type, so restore accepts it for reading.
                    result.getDriveContents().getOutputStream().write("nao e um banco".getBytes());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                Drive.DriveApi.getRootFolder(cliente).createFile(cliente, new MetadataChangeSet.Builder()
                        .setTitle("financ.db").setMimeType("application/x-sqlite3").build(), result.getDriveContents())
                        .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                            @Override
                            public void onResult(DriveFolder.DriveFileResult result) {
                            }
                        });
            }
        });

        // The picker returns this file, since it is the one just created.
        restauraDoDrive(tela);
        assertEquals(ctx.getString(R.string.msg_pageviewact_info_nao_foi_restaurado_backup_arquivo_invalido), toast());
        // The expense saved above is still there, which shows the failed restore left the database
        // as it was.
        assertEquals(1, new DespesaDAO(ctx).listaTodasNaoPagasExcetoCartao(true).size());
    }

    private Contas salvaDespesa() throws Exception {
        Categoria categoria = salvaCategoria("Aluguel", "DESPESA");
        // Dated now, with no card in the last argument, unlike the card bills in
        // visaComDuasContas.
        return salvaConta("DESPESA", categoria, 500.0, System.currentTimeMillis(), null, null);
    }

    /** Picks a menu entry whose dialog asks where the backup is (Drive or this device) and answers it. */
    private static Activity escolhe(PageViewAct tela, int titulo, int botao) {
        // The entry opens a dialog rather than a screen, so the screen this returns is not needed.
        menu(tela, titulo);
        clica(dialogo(), botao);
        // Choosing the device may start no screen, and then this returns null.
        return proximaTela();
    }

    /** Restores from Drive through the menu: the Drive picker hands back its newest file, then "yes". */
    private static void restauraDoDrive(PageViewAct tela) {
        ActDriveRestore restore = (ActDriveRestore) escolhe(tela, R.string.RESTAURAR_BACKUP, DialogInterface.BUTTON_POSITIVE);
        // Keeps the request code that ActDriveRestore used to launch the picker, so the picker's
        // result can be routed back to it.
        ShadowActivity.IntentSenderRequest pedido = shadowOf(restore).getLastIntentSenderRequest();
        OpenFileActivity seletor = (OpenFileActivity) proximaTela();
        // The picker's file list is the first child of its content view.
        ListView arquivos = (ListView) ((ViewGroup) seletor.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(arquivos).performItemClick(0);
        // Hands the picker's result code and intent to ActDriveRestore, as the system would when
        // the picker closes.
        shadowOf(restore).callOnActivityResult(pedido.requestCode, shadowOf(seletor).getResultCode(),
                shadowOf(seletor).getResultIntent());
        // Answers "yes" to the prompt that confirms the restore.
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
    }

    /** The entries listed on the upcoming-expenses tab. */
    private static int despesasNaTela(PageViewAct tela) {
        // getView only works once the fragment is created, which proximaTela's setup has done;
        // getCount counts the adapter's rows.
        return ((ListView) tela.fragments.get(2).getView().findViewById(R.id.listViewVencimentos)).getCount();
    }
}
