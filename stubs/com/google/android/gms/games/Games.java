// Stand-in for the Play Games services, which are not rebuilt here: each leaderboard keeps its best
// score and unlocked achievements are kept; a client that is not connected is refused.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games {
    private static void check(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException();
    }

    public static class Leaderboards {
        private static final Map<String, Long> best = new HashMap<>();

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            check(client);
            best.merge(leaderboardId, score, Math::max);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            check(client);
            Intent intent = new Intent("com.google.android.gms.games.LEADERBOARDS");
            // Scores ride along as extras here; the real leaderboards intent carries no scores.
            best.forEach(intent::putExtra);
            return intent;
        }
    }

    public static class Achievements {
        public static final Set<String> unlocked = new HashSet<>();

        public static void unlock(GoogleApiClient client, String achievementId) {
            check(client);
            unlocked.add(achievementId);
        }
    }
}
