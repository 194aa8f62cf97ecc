// Stand-in for Minecraft 1.20.1's SharedSuggestionProvider (host stub, not the real game code).
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    /** suggest: each candidate that the typed text starts (or starts after a '_' in it). */
    static CompletableFuture<Suggestions> m_82981_(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        candidates.filter(c -> matchesSubStr(typed, c.toLowerCase(Locale.ROOT))).forEach(builder::suggest);
        return builder.buildFuture();
    }

    private static boolean matchesSubStr(String typed, String candidate) {
        for (int i = 0; i >= 0; i = candidate.indexOf('_', i) < 0 ? -1 : candidate.indexOf('_', i) + 1) {
            if (candidate.startsWith(typed, i)) return true;
        }
        return false;
    }
}
