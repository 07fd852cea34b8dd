package com.quamerio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.drive.OpenFileActivity;
import com.quamerio.dao.BancoHelper;
import com.quamerio.dao.BancoTestBase;
import com.quamerio.dao.CategoriaDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActDriveBackupTest extends BancoTestBase {

    @Test
    public void backupNoDriveVoltaPeloRestore() throws Exception {
        salvaCategoria("Antes do backup", "DESPESA");

        Activity backup = Robolectric.buildActivity(ActDriveBackup.class).setup().get();
        assertEquals(ctx.getString(R.string.msg_pageviewact_info_backup_gerado_sucesso), ShadowToast.getTextOfLatestToast());
        assertTrue(backup.isFinishing());

        // os dados mudam depois do backup
        BancoHelper.getInstance(ctx).getDatabase().execSQL("DELETE FROM CATEGORIA WHERE DESCRICAO = ?",
                new Object[] { "Antes do backup" });
        salvaCategoria("Depois do backup", "DESPESA");

        // o restore abre o seletor do Drive, que devolve o arquivo escolhido
        ActDriveRestore restore = Robolectric.buildActivity(ActDriveRestore.class).setup().get();
        ShadowActivity.IntentSenderRequest pedido = shadowOf(restore).getLastIntentSenderRequest();
        Intent abreSeletor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OpenFileActivity seletor = Robolectric.buildActivity(OpenFileActivity.class, abreSeletor).setup().get();
        ListView arquivos = (ListView) ((ViewGroup) seletor.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, arquivos.getCount());
        shadowOf(arquivos).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(seletor).getResultCode());
        shadowOf(restore).callOnActivityResult(pedido.requestCode, Activity.RESULT_OK, shadowOf(seletor).getResultIntent());

        // confirma a restauracao
        AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        confirma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ctx.getString(R.string.msg_pageviewact_info_backup_sucesso), ShadowToast.getTextOfLatestToast());

        CategoriaDAO categorias = new CategoriaDAO(ctx);
        assertEquals(1, categorias.listaTodasPorDescricao("Antes do backup").size());
        assertNull(categorias.listaTodasPorDescricao("Depois do backup"));
    }
}
