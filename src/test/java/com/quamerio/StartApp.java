/*
 * Starts the app the way a device would and shows what appears first. It builds ActSplash, waits,
 * and moves on to the activity the splash started, if any. It prints the visible texts of the
 * screen and of a dialog still showing, draws both into one bitmap with the dialog centred, and
 * writes it as a PNG.
 */
package com.quamerio;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: runs the launcher activity, ActSplash, in Robolectric as a device
 * would, prints what the screen then shows and saves a picture of it to target/screen.png.
 * Run it with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "pt-rBR")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start and resume, as a launch would.
        Activity tela = Robolectric.buildActivity(ActSplash.class).setup().get();
        espera();
        // proximaTela returns null when the splash starts nothing, and then the splash itself is
        // printed.
        Activity proxima = proximaTela();
        if (proxima != null) {
            tela = proxima;
        }
        View raiz = tela.getWindow().getDecorView();
        System.out.println("== " + tela.getClass().getSimpleName() + " ==");
        imprime(raiz);
        Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imagem);
        raiz.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View janela = dialog.getWindow().getDecorView();
            System.out.println("== dialog ==");
            imprime(janela);
            // Shifting by half the size difference centres the dialog on the screen's picture.
            canvas.translate((raiz.getWidth() - janela.getWidth()) / 2f, (raiz.getHeight() - janela.getHeight()) / 2f);
            janela.draw(canvas);
        }
        File arquivo = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            // PNG is lossless, so the quality value of 100 has no effect, and try-with-resources
            // closes the stream.
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + arquivo.getAbsolutePath());
    }

    private static void imprime(View view) {
        // Hidden views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with text print it, other views print their content description in brackets, and
        // children are then visited depth-first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprime(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
