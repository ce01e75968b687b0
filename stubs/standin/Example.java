// Stand-in for the Paper server (stubs/): the example, one trade between Alice and Bob.
package standin;

import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public final class Example {

    private Example() {}

    public static void main(String[] args) {
        StandInServer server = new StandInServer(Path.of(args.length > 0 ? args[0] : "target/example-server"));
        server.load();
        StandInWorld world = new StandInWorld();
        StandInPlayer alice = server.join("Alice", new Location(world, 0, 64, 0));
        StandInPlayer bob = server.join("Bob", new Location(world, 3, 64, 4));
        alice.getInventory().addItem(new ItemStack(Material.DIAMOND, 5));
        bob.getInventory().addItem(new ItemStack(Material.EMERALD, 12));

        alice.chat("/trade Bob");
        bob.chat("/tradeaccept");
        alice.click(54, ClickType.LEFT);       // picks up her diamonds (raw 54 is her first own slot)
        alice.click(10, ClickType.LEFT);       // and puts them on her side of the window
        bob.click(54, ClickType.SHIFT_LEFT);   // a shift-click offers one emerald
        bob.click(54, ClickType.SHIFT_LEFT);
        server.run(5500);                      // the accept buttons count down 5 s
        alice.click(46, ClickType.LEFT);
        bob.click(52, ClickType.LEFT);
        server.stop();

        for (StandInPlayer player : new StandInPlayer[] {alice, bob}) {
            System.out.println(player.getName() + " received:");
            player.messages().forEach(message -> System.out.println("  " + message));
        }
        System.out.println("Alice's inventory: " + alice.getInventory());
        System.out.println("Bob's inventory: " + bob.getInventory());
    }
}
