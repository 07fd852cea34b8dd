// Stand-in for the TourGuide library (tourguide.tourguide): the tooltip's text and colour, shown by
// TourGuide.playOn next to the target view.
package tourguide.tourguide;

import android.graphics.Color;

public class ToolTip {

    String titulo;
    String descricao;
    int corFundo = Color.parseColor("#3498db");

    public ToolTip setTitle(String title) {
        titulo = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        descricao = description;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        corFundo = backgroundColor;
        return this;
    }
}
