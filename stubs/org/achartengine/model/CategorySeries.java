// Stand-in for AChartEngine (org.achartengine): the categories and values of a pie chart, in the order
// they were added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

    private final List<String> categorias = new ArrayList<String>();
    private final List<Double> valores = new ArrayList<Double>();

    public CategorySeries(String title) {
    }

    public void add(String category, double value) {
        categorias.add(category);
        valores.add(value);
    }

    public int getItemCount() {
        return categorias.size();
    }

    public String getCategory(int index) {
        return categorias.get(index);
    }

    public double getValue(int index) {
        return valores.get(index);
    }
}
