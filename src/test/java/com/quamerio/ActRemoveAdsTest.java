/*
 * Buys ad removal through the main menu and ActRemoveAds against the test billing store, which
 * LojaDeTeste switches between paying and refusing. An unpaid purchase must leave config ADS at
 * "1", ads on, and the menu entry visible. A paid one must hide the ad banner on two screens and
 * also the menu entry. Each check reopens the app, so the result is read back from saved state.
 */
package com.quamerio;

import android.view.Menu;
import android.view.View;

import com.android.billingclient.api.LojaDeTeste;
import com.quamerio.dao.ConfDAO;
import com.quamerio.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActRemoveAdsTest extends AppTestBase {

    @After
    public void lojaVoltaANaoPaga() {
        // Refusing payment also clears owned purchases, so no test inherits a purchase from
        // another.
        LojaDeTeste.setPaga(false);
    }

    private void compra() {
        ActRemoveAds compra = (ActRemoveAds) menu(abreApp(), R.string.REMOVER_PROPAGANDA);
        clica(compra, R.id.btnRemover);
    }

    /** Opens the main screen's menu and tells whether its remove-ads entry shows. */
    private static boolean menuTemRemoverPropaganda(PageViewAct tela) {
        tela.btnMenu.performClick();
        Menu menu = tela.popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(tela.getString(R.string.REMOVER_PROPAGANDA))) {
                return menu.getItem(i).isVisible();
            }
        }
        // An entry that is missing counts the same as a hidden one.
        return false;
    }

    @Test
    public void compraNaoPagaMantemPropaganda() {
        compra();

        assertEquals("1", new ConfDAO(ctx).listaTodosPorNome("ADS").getValor());
        assertTrue(Utils.showAds(ctx));
        // A fresh start shows that the refused purchase did not remove the entry.
        assertTrue(menuTemRemoverPropaganda(abreApp()));
    }

    @Test
    public void compraPagaRemovePropagandaEItemDoMenu() {
        LojaDeTeste.setPaga(true);

        compra();

        // The app is restarted after buying, so the screens read the stored ADS value.
        PageViewAct tela = abreApp();
        assertEquals(View.GONE, tela.findViewById(R.id.llAds).getVisibility());
        assertFalse(menuTemRemoverPropaganda(tela));
        assertEquals(View.GONE, menu(tela, R.string.INCLUIR_DESPESAS).findViewById(R.id.llAds).getVisibility());
    }
}
