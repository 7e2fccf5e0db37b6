package com.pelvavex.app;

/**
 * Channel picker of the multi-view screen (started for result by MultiViewActivity with
 * multiViewPickerMode). It is the player's channel guide in picker mode: nothing plays, and OK on
 * a channel returns channelId, channelName, streamUrl, channelNum, iconUrl, epgId, categoryId and
 * playlistId through PlayerActivity.returnChannelResult.
 */
public class MultiViewPickerActivity extends PlayerActivity {
}
