/*
 * Plays a single confetti burst on a KonfettiView and does nothing for a null view.
 */
package confetti;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Confetti bursts for success screens.
 */
public final class ConfettiUtil {

    private ConfettiUtil() {
    }

    /** One burst of confetti from the top centre of the view. */
    public static void play(KonfettiView view) {
        if (view == null) {
            return;
        }
        // The emitter releases at most 100 pieces within 100 ms. They spread over 360 degrees at
        // speeds from 0 to 30, starting halfway across the view and three tenths of the way down.
        Party party = new PartyFactory(new Emitter(100L, TimeUnit.MILLISECONDS).max(100))
                .spread(360)
                .setSpeedBetween(0f, 30f)
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .position(new Position.Relative(0.5, 0.3))
                .build();
        view.start(party);
    }
}
