/*
 * Plays each row's VideoBean video and tracks players in two lists: allPlayers holds every player
 * created, and playerList maps each adapter position to the player currently bound there.
 * onCreateViewHolder gives each holder a TxVideoPlayerController and records its player.
 * onBindViewHolder binds the bean and updates playerList, getPlayer reads from it, and
 * onDestroyVideoView releases every created player.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.VideoBean;
import com.app.dfjy.std.player.DFJYVideoPlayer;
import com.app.dfjy.std.player.TxVideoPlayerController;

import java.util.ArrayList;
import java.util.List;

public class StudyAdapter extends RecyclerView.Adapter<StudyViewHolder> {

    private List<VideoBean> mList;
    private Context context;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position = 0;
    private ArrayList<DFJYVideoPlayer> playerList = new ArrayList<>();
    private ArrayList<DFJYVideoPlayer> allPlayers = new ArrayList<>();

    public StudyAdapter(Context context, List<VideoBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public StudyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.study_layout_item, parent, false);
        StudyViewHolder holder = new StudyViewHolder(view);
        //初始化控制器
        holder.setController(new TxVideoPlayerController(context));
        allPlayers.add(holder.getmVideoPlayer());
        return holder;
    }

    @Override
    public void onBindViewHolder(StudyViewHolder holder, int position) {
        holder.bindData(mList.get(position), context);
        // Each bind stores the holder's player at its adapter position, so getPlayer indexes this list by position.
        DFJYVideoPlayer player = holder.getmVideoPlayer();
        // If this player was last bound at another position, that slot is cleared, so getPlayer
        // returns null there rather than a player now showing a different row. Example: a player
        // bound at 0 and then rebound at 5 leaves slot 0 null, pads slots 1 to 4 with null and
        // fills slot 5.
        int old = playerList.indexOf(player);
        if (old >= 0) {
            playerList.set(old, null);
        }
        while (playerList.size() <= position) {
            playerList.add(null);
        }
        playerList.set(position, player);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    //获取指定position的Player
    public DFJYVideoPlayer getPlayer(int position) {
        // Returns null for a slot whose player was rebound elsewhere or never bound; a position at
        // or beyond the list size throws IndexOutOfBoundsException.
        return playerList.get(position);
    }

    /**
     * 释放所有播放器
     */
    public void onDestroyVideoView() {
        // Releases every player the adapter created.
        for (DFJYVideoPlayer gsyvideoplayer : allPlayers) {
            gsyvideoplayer.releasePlayer();
        }
    }


}
