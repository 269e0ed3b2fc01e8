/*
 * Stand-in for the launcher of an outside OS-compatibility SDK, which starts an ability (here the
 * gallery's MainAbility on car devices) from an Intent. This one starts the Intent as an activity.
 */
package shared.ability.launch;

import android.content.Context;
import android.content.Intent;

public final class AbilityLauncher {
    private AbilityLauncher() {
    }

    public static void startAbility(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
