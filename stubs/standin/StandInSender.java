// Stand-in for the Paper server (stubs/): a command sender that keeps what it was sent.
package standin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.CommandSender;

public class StandInSender implements CommandSender {

    private final String name;
    private final List<Component> received = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();

    public StandInSender(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(Component message) {
        received.add(message);
    }

    @Override
    public void playSound(Sound sound) {
        sounds.add(sound);
    }

    /** The messages received, with their colours. */
    public List<Component> received() {
        return received;
    }

    /** The messages received, as plain text. */
    public List<String> messages() {
        return received.stream().map(PlainTextComponentSerializer.plainText()::serialize).toList();
    }

    public List<Sound> sounds() {
        return sounds;
    }
}
