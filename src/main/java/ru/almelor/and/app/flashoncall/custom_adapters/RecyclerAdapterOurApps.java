/*
 * Shows a mixed list in which each element's view type comes from an instanceof check. ItemApp
 * elements get a full row that opens the app when tapped. Every other element gets an empty
 * FrameLayout holder and nothing is bound. The constructor stores the list reference itself, so
 * the owner's later edits appear after a notify call.
 */
package ru.almelor.and.app.flashoncall.custom_adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.almelor.and.app.flashoncall.R;
import ru.almelor.and.app.flashoncall.objects.ItemApp;

/**
 * Список «Наши приложения»: строки ItemApp и нативная реклама, которую OurApps вставляет между ними.
 */
public class RecyclerAdapterOurApps extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_APP = 0;
    private static final int TYPE_AD = 1;

    private final Activity activity;
    private final List<Object> items;

    public RecyclerAdapterOurApps(Activity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not an ItemApp counts as an ad row, and so does null.
        return items.get(position) instanceof ItemApp ? TYPE_APP : TYPE_AD;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_APP inflates item_our_app. Every other view type gets a bare holder.
        if (viewType == TYPE_APP)
            return new AppHolder(LayoutInflater.from(activity).inflate(R.layout.item_our_app, parent, false));
        // Заглушка SDK рекламы не отдаёт объявлений и ничего не умеет показывать: строка рекламы пустая.
        return new RecyclerView.ViewHolder(new FrameLayout(activity)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ad holders bind nothing. This check also keeps the ItemApp and AppHolder casts below
        // from failing.
        if (!(holder instanceof AppHolder))
            return;
        final ItemApp app = (ItemApp) items.get(position);
        AppHolder h = (AppHolder) holder;
        h.ivIcon.setImageResource(app.getIconId());
        h.tvName.setText(app.getNameApp());
        h.tvDescription.setText(app.getDescription());
        h.rbRating.setRating(app.getRating());
        h.tvPrice.setText(app.getPrice());
        h.tvDownloads.setText(app.getCounterLoadApp());
        // Visibility is set both ways because holders are recycled between rows.
        h.tvNew.setVisibility(app.isNew() ? View.VISIBLE : View.GONE);
        // The click listener is replaced on every bind, so a recycled row opens the app it now
        // shows.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(app);
            }
        });
    }

    private void openApp(ItemApp app) {
        // Игра встроена в приложение и открывается сразу, остальные - страницей в магазине.
        if (app.isFastStart()) {
            // A fast-start entry opens its class inside this app and never goes to the store.
            activity.startActivity(new Intent(activity, app.getFastStartClass()));
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageId())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageId())));
        }
    }

    /**
     * A static class holds no reference to the adapter. Each view is looked up once when the row
     * is created.
     */
    private static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName, tvDescription, tvPrice, tvDownloads, tvNew;
        final RatingBar rbRating;

        AppHolder(View v) {
            super(v);
            ivIcon = v.findViewById(R.id.ivOurAppIcon);
            tvName = v.findViewById(R.id.tvOurAppName);
            tvDescription = v.findViewById(R.id.tvOurAppDesc);
            rbRating = v.findViewById(R.id.rbOurAppRating);
            tvPrice = v.findViewById(R.id.tvOurAppPrice);
            tvDownloads = v.findViewById(R.id.tvOurAppDownloads);
            tvNew = v.findViewById(R.id.tvOurAppNew);
        }
    }
}
