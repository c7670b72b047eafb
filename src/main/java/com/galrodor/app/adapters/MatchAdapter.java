/*
 * Shows match cards in one of two layouts for the whole adapter: the live score card when built
 * for home, the plain match card otherwise. Each bind first resets the card to solid rounded
 * placeholder backgrounds, hides the score and the action button, and calls the holder's
 * ShimmerLayout. About 300 ms later it re-reads the holder's position and fills in the teams,
 * score, league and kick values with their final outlined styles. The optional action button
 * starts a view intent for the visit link.
 */
package com.galrodor.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.app.R;
import com.galrodor.app.models.Match;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.List;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchViewHolder> {


    /**
     * Text set on the action button of every card; the button is shown only when showAction is
     * true.
     */
    private final String actionLabel;
    private final boolean showAction;
    private final Context context;
    private final List<Match> matches;
    /**
     * Chosen once in the constructor, so every card uses the same layout and viewType is ignored.
     */
    private final boolean useLiveLayout;

    public MatchAdapter(List<Match> matches, Context context, boolean showAction, String action, boolean isHome) {
        this.context = context;
        this.showAction = showAction;
        this.actionLabel = action;
        this.useLiveLayout = isHome;
        this.matches = matches;
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {
        // Show a shimmering placeholder briefly before the real values are bound
        holder.shimmerLayout.a();
        // INVISIBLE rather than GONE, so the card keeps its height while the placeholders are
        // showing.
        holder.gameScore.setVisibility(View.INVISIBLE);
        holder.leagueTitle.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
        holder.teamA.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
        holder.teamB.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
        holder.kickOff.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
        holder.kickA.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
        holder.kickB.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
        // Padding is set again after each setBackground, because setting a drawable background can
        // replace the view's padding with the drawable's own.
        holder.leagueTitle.setPadding(10, 10, 10, 10);
        holder.kickOff.setPadding(10, 10, 10, 10);
        holder.gameScore.setPadding(15, 15, 15, 15);
        holder.teamA.setPadding(15, 15, 15, 15);
        holder.teamB.setPadding(15, 15, 15, 15);
        holder.kickA.setPadding(15, 15, 15, 15);
        holder.kickB.setPadding(15, 15, 15, 15);
        // Hidden on every bind so a recycled card does not keep a visible button; bind shows it
        // again only when showAction is true.
        holder.actionButton.setVisibility(View.GONE);
        // A no-argument Handler uses the current thread's looper, which is the main thread here.
        // If the holder is rebound within 300 ms, both runnables run, and each reads the holder's
        // position at the moment it runs.
        new Handler().postDelayed(() -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            holder.bind(
                    matches.get(pos).getTeamA(),
                    matches.get(pos).getTeamB(),
                    matches.get(pos).getScore(),
                    matches.get(pos).getLeague(),
                    matches.get(pos).getKickA(),
                    matches.get(pos).getKickB()
            );
        }, 300);

    }


    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (useLiveLayout)
            return new MatchViewHolder(LayoutInflater.from(context).inflate(R.layout.home_card_live_score, parent, false));
        return new MatchViewHolder(LayoutInflater.from(context).inflate(R.layout.match_card, parent, false));
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    class MatchViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView teamA;
        private final AppCompatTextView teamB;
        private final AppCompatTextView kickOff;
        private final AppCompatTextView kickA;
        private final AppCompatTextView kickB;
        private final AppCompatTextView gameScore;
        private final AppCompatTextView leagueTitle;
        private final AppCompatTextView actionButton;
        private final ShimmerLayout shimmerLayout;

        MatchViewHolder(View v) {
            super(v);
            shimmerLayout = v.findViewById(R.id.shimmer_layout);
            teamA = v.findViewById(R.id.teamA);
            teamB = v.findViewById(R.id.teamB);
            kickA = v.findViewById(R.id.kickA);
            kickB = v.findViewById(R.id.kickB);
            kickOff = v.findViewById(R.id.kickOff);
            gameScore = v.findViewById(R.id.gameScore);
            leagueTitle = v.findViewById(R.id.leagueTitle);
            actionButton = v.findViewById(R.id.actionBtn);
        }


        /**
         * ko2 and score equal to 'empty' in any letter case become an em dash, while ko1 is shown
         * as it is. For example, score 'EMPTY' shows '—' and '2-1' stays '2-1'. Both must be
         * non-null, since equalsIgnoreCase is called on them.
         */
        void bind(String teamAName, String teamBName, String score, String league, String ko1, String ko2) {

            leagueTitle.setText(league);
            ko2 = ko2.equalsIgnoreCase("empty") ? "\u2014" : ko2;
            score = score.equalsIgnoreCase("empty") ? "\u2014" : score;
            gameScore.setText(score);
            teamA.setText(teamAName);
            teamB.setText(teamBName);
            kickA.setText(ko1);
            kickB.setText(ko2);
            actionButton.setText(actionLabel);
            gameScore.setVisibility(View.VISIBLE);
            // Final styles: the league gets a red solid background and the other fields an
            // outlined one, with padding restored after each change for the same reason as in the
            // reset.
            leagueTitle.setBackground(context.getResources().getDrawable(R.drawable.red_bg_solid_rounded));
            teamA.setBackground(context.getResources().getDrawable(R.drawable.bg_stroke_rounded_light));
            teamB.setBackground(context.getResources().getDrawable(R.drawable.bg_stroke_rounded_light));
            kickOff.setBackground(context.getResources().getDrawable(R.drawable.bg_stroke_rounded_light));
            kickA.setBackground(context.getResources().getDrawable(R.drawable.bg_stroke_rounded_light));
            kickB.setBackground(context.getResources().getDrawable(R.drawable.bg_stroke_rounded_light));
            leagueTitle.setPadding(10, 10, 10, 10);
            kickOff.setPadding(10, 10, 10, 10);
            gameScore.setPadding(15, 15, 15, 15);
            teamA.setPadding(15, 15, 15, 15);
            teamB.setPadding(15, 15, 15, 15);
            kickA.setPadding(15, 15, 15, 15);
            kickB.setPadding(15, 15, 15, 15);
            shimmerLayout.b();
            if (showAction)
                actionButton.setVisibility(View.VISIBLE);
            // Set on every bind even when the button is hidden. Any failure to start the activity,
            // such as no app that handles the link, is shown in a short toast with the exception
            // message.
            actionButton.setOnClickListener(view -> {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.visit))));
                } catch (Exception e) {
                    Toast.makeText(context, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

}
