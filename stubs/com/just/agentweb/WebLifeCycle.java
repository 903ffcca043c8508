// Stand-in for AgentWeb's WebLifeCycle: passes activity pause/resume to the WebView.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();
}
