/*
 * Stand-in for the folding tab bar library (client.yalantis.com.foldingtabbar), which no registry
 * serves. Written from MainActivity and activity_main alone: a plain row of the items of the menu
 * given by app:menu, each shown by its title, that reports the tapped item. It does not fold.
 */
package client.yalantis.com.foldingtabbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class FoldingTabBar extends LinearLayout {

    private OnFoldingItemSelectedListener listener;

    public FoldingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FoldingTabBar);
        int menuRes = a.getResourceId(R.styleable.FoldingTabBar_menu, 0);
        a.recycle();
        // PopupMenu is used only to inflate the menu resource into MenuItems.
        PopupMenu popupMenu = new PopupMenu(context, this);
        popupMenu.inflate(menuRes);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            addItem(menu.getItem(i));
        }
    }

    private void addItem(final MenuItem item) {
        TextView tab = new TextView(getContext());
        tab.setId(item.getItemId());
        tab.setText(item.getTitle());
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(Color.WHITE);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFoldingItemSelected(item);
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnFoldingItemClickListener(OnFoldingItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnFoldingItemSelectedListener {
        boolean onFoldingItemSelected(MenuItem menuItem);
    }
}
