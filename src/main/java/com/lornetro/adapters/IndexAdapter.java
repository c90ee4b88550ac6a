/*
 * Adapts a list of IndexItem to a ListView in one of two modes, fixed at construction. In index
 * mode each row inflates index_row and shows the category name next to a coloured box with text.
 * In word mode getView hands the row to the static wordRow, which ExpandableWordAdapter also uses
 * for its child rows. wordRow reads text sizes, colours, typeface and the sound flag from the
 * GlobalClass application object each time it binds a row, so changed settings appear once rows
 * are redrawn.
 */
package com.lornetro.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornetro.learnarabic.GlobalClass;
import com.lornetro.learnarabic.R;
import com.lornetro.models.IndexItem;

import java.util.ArrayList;

/**
 * Rows of IndexItems: the categories of the main screen (indexRows true) or the words of a
 * category screen, drawn with the text settings that DetailActivity puts in GlobalClass.
 */
public class IndexAdapter extends BaseAdapter {

    /**
     * Background that a selected word row gets in place of app.backgroundColor.
     */
    static final String HIGHLIGHT_COLOR = "#cfd8dc";

    Context context;
    ArrayList items;
    /**
     * Does not change after construction, so every recycled convertView comes from the same layout
     * as the rows being drawn.
     */
    boolean indexRows;

    public IndexAdapter(Context context, ArrayList items, boolean indexRows) {
        this.context = context;
        this.items = items;
        this.indexRows = indexRows;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexItem item = (IndexItem) items.get(position);
        // The word row is highlighted when its position equals the index shared through
        // GlobalClass.
        if (!indexRows)
            return wordRow(context, convertView, parent, item, position == GlobalClass.selectedIndex);

        // Inflates only when no row is recycled; the setters below overwrite every field of a
        // reused row.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.index_row, parent, false);
        ((TextView) convertView.findViewById(R.id.indexName)).setText(item.getName());
        TextView box = (TextView) convertView.findViewById(R.id.indexBox);
        box.setText(item.getImageText());
        // getColor must be a string that Color.parseColor accepts, such as "#rrggbb", or this
        // throws IllegalArgumentException.
        box.setBackgroundColor(Color.parseColor(item.getColor()));
        return convertView;
    }

    /**
     * Fills a word row: Arabic in appTypeface at arabicTextSize, English and transliteration at
     * englishTextSize, text in textColor on backgroundColor, and a sound mark while soundEnabled.
     */
    static View wordRow(Context context, View row, ViewGroup parent, IndexItem item, boolean selected) {
        // Settings come from the application object rather than from the Context passed in, so any
        // Activity context gives the same values.
        GlobalClass app = (GlobalClass) context.getApplicationContext();
        if (row == null)
            row = LayoutInflater.from(context).inflate(R.layout.word_row, parent, false);
        // Parsed once, then applied to all three text views.
        int textColor = Color.parseColor(app.textColor);

        TextView english = (TextView) row.findViewById(R.id.englishWord);
        english.setText(item.getEnglish());
        english.setTextSize(app.englishTextSize);
        english.setTextColor(textColor);

        TextView arabic = (TextView) row.findViewById(R.id.arabicWord);
        arabic.setText(item.getArabic());
        arabic.setTypeface(app.appTypeface);
        arabic.setTextSize(app.arabicTextSize);
        arabic.setTextColor(textColor);

        TextView transliteration = (TextView) row.findViewById(R.id.transliterationWord);
        transliteration.setText(item.getTransliteration());
        transliteration.setTextSize(app.englishTextSize);
        transliteration.setTextColor(textColor);

        // GONE rather than INVISIBLE, so the row takes no space for the mark when sound is off.
        row.findViewById(R.id.soundMark).setVisibility(app.soundEnabled ? View.VISIBLE : View.GONE);
        // The selection colour takes priority over the user's background, and the colour is set
        // again on every bind so a recycled row loses an old highlight.
        row.setBackgroundColor(Color.parseColor(selected ? HIGHLIGHT_COLOR : app.backgroundColor));
        return row;
    }
}
