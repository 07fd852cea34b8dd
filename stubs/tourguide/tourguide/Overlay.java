// Stand-in for the TourGuide library (tourguide.tourguide): how TourGuide.playOn dims the activity.
// Touches on the hole over the target always go through to it; elsewhere the overlay's click listener
// gets them if there is one, otherwise they are blocked unless disableClick(false) lets them through.
package tourguide.tourguide;

import android.graphics.Color;
import android.view.View;

public class Overlay {

    public enum Style {
        Circle, Rectangle
    }

    int corFundo = Color.parseColor("#55000000");
    boolean bloqueiaClique = true;
    Style estilo = Style.Circle;
    View.OnClickListener onClickListener;

    public Overlay setBackgroundColor(int backgroundColor) {
        corFundo = backgroundColor;
        return this;
    }

    public Overlay disableClick(boolean yesNo) {
        bloqueiaClique = yesNo;
        return this;
    }

    public Overlay setStyle(Style style) {
        estilo = style;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }
}
