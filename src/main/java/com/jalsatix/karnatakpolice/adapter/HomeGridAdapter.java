/*
 * Binds Grievance items to grid tiles and routes a click by the tile's position, not by its item,
 * so the order of items must match the switch in openScreen. Each click reads the login flag from
 * Preferences again, and a logged-out user gets the registration or login fragment instead.
 * Fragments open inside the HomeController through showFragment, while the register and
 * found-article screens are separate activities started with a slide animation.
 */
package com.jalsatix.karnatakpolice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.FoundArticleController;
import com.jalsatix.karnatakpolice.HomeController;
import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.RegisterLAController;
import com.jalsatix.karnatakpolice.f.Grievance;
import com.jalsatix.karnatakpolice.fragment.FaqFragment;
import com.jalsatix.karnatakpolice.fragment.LoginFragment;
import com.jalsatix.karnatakpolice.fragment.LostArticleFragment;
import com.jalsatix.karnatakpolice.fragment.RegistrationFragment;
import com.jalsatix.karnatakpolice.g.Preferences;

import java.util.List;

/**
 * The home tiles. A tile shows its icon (Grievance.getIconId()) and two lines
 * of text; a click opens the screen of its position: 0 register a lost report, 1 retrieve my
 * reports, 2 report a found article, 3 FAQ. The context must be the HomeController.
 */
public class HomeGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<Grievance> items;

    public HomeGridAdapter(Context context, List<Grievance> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Grievance getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View tile = convertView;
        if (tile == null) {
            tile = LayoutInflater.from(context).inflate(R.layout.home_grid_item, parent, false);
        }
        Grievance item = getItem(position);
        ((ImageView) tile.findViewById(R.id.iv_tile)).setImageResource(item.getIconId());
        ((TextView) tile.findViewById(R.id.tv_tile_description)).setText(item.getDescription());
        ((TextView) tile.findViewById(R.id.tv_tile_category)).setText(item.getCategory());
        // Set on every bind, replacing the listener of a recycled tile, so a click always uses
        // this tile's position.
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(position);
            }
        });
        return tile;
    }

    private void openScreen(int position) {
        // Throws ClassCastException if the context is any other class.
        HomeController home = (HomeController) context;
        // Read at click time, so a login made after the grid was built is taken into account.
        boolean loggedIn = new Preferences(context).isLoggedIn();
        switch (position) {
            case 0:
                if (loggedIn) {
                    startActivity(RegisterLAController.class);
                } else {
                    home.showFragment(new RegistrationFragment());
                }
                break;
            case 1:
                if (loggedIn) {
                    home.showFragment(new LostArticleFragment());
                } else {
                    home.showFragment(new LoginFragment());
                }
                break;
            // The found-article search opens whether or not the user is logged in.
            case 2:
                startActivity(FoundArticleController.class);
                break;
            case 3:
                home.showFragment(new FaqFragment());
                break;
            // Any position other than 0 to 3 does nothing.
            default:
                break;
        }
    }

    /**
     * The context must also be an Activity, because the transition override after startActivity
     * casts it.
     */
    private void startActivity(Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
        ((Activity) context).overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
    }
}
