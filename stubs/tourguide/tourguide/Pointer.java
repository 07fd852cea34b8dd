// Stand-in for the TourGuide library (tourguide.tourguide): the pointer's colour and where on the
// target view TourGuide.playOn draws it.
package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;

public class Pointer {

    int cor = Color.WHITE;
    int gravidade = Gravity.CENTER;

    public Pointer setColor(int color) {
        cor = color;
        return this;
    }

    public Pointer setGravity(int gravity) {
        gravidade = gravity;
        return this;
    }
}
