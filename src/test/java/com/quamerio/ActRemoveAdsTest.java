package com.quamerio;

import android.view.MenuItem;

import com.android.billingclient.api.BillingClient;
import com.quamerio.dao.BancoTestBase;
import com.quamerio.dao.ConfDAO;
import com.quamerio.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActRemoveAdsTest extends BancoTestBase {

    @After
    public void lojaVoltaANaoPaga() {
        BillingClient.setPaidForTests(false);
    }

    private void compra() {
        ActRemoveAds tela = Robolectric.buildActivity(ActRemoveAds.class).setup().get();
        tela.btnRemover.performClick();
    }

    /** Abre o menu da tela inicial e diz se o item de remover propaganda aparece nele. */
    private boolean menuTemRemoverPropaganda() {
        Utils.setMostraInicioApp(false, ctx);
        PageViewAct tela = Robolectric.buildActivity(PageViewAct.class).setup().get();
        tela.btnMenu.performClick();
        for (int i = 0; i < tela.popup.getMenu().size(); i++) {
            MenuItem item = tela.popup.getMenu().getItem(i);
            if (item.getTitle().equals(ctx.getString(R.string.REMOVER_PROPAGANDA))) {
                return item.isVisible();
            }
        }
        return false;
    }

    @Test
    public void compraNaoPagaMantemPropaganda() {
        compra();

        assertEquals("1", new ConfDAO(ctx).listaTodosPorNome("ADS").getValor());
        assertTrue(Utils.showAds(ctx));
        assertTrue(menuTemRemoverPropaganda());
    }

    @Test
    public void compraPagaRemovePropagandaEItemDoMenu() {
        BillingClient.setPaidForTests(true);

        compra();

        assertEquals("0", new ConfDAO(ctx).listaTodosPorNome("ADS").getValor());
        assertFalse(menuTemRemoverPropaganda());
    }
}
