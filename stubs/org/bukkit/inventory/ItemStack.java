// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit.inventory;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {

    private final Material type;
    private int amount;
    /**
     * Every stack here gets a Meta that is a SkullMeta, whatever its material, unlike Paper, where
     * only heads give SkullMeta and air gives no meta at all.
     */
    private Meta meta = new Meta();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy, as in Paper: changes take effect through setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta.copy();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // A null meta throws here, since it is cast and copied, unlike Paper, where null resets
        // the stack to default meta.
        meta = ((Meta) itemMeta).copy();
        return true;
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && other.meta.equals(meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return amount + " x " + type;
    }

    private static final class Meta implements SkullMeta {
        private Component displayName;
        private List<Component> lore;
        private OfflinePlayer owner;

        Meta copy() {
            Meta copy = new Meta();
            copy.displayName = displayName;
            copy.lore = lore;
            copy.owner = owner;
            return copy;
        }

        @Override
        public Component displayName() {
            return displayName;
        }

        @Override
        public void displayName(Component name) {
            displayName = name;
        }

        @Override
        public void lore(List<? extends Component> lines) {
            lore = lines == null ? null : List.copyOf(lines);
        }

        @Override
        public boolean setOwningPlayer(OfflinePlayer player) {
            owner = player;
            return true;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Meta meta && Objects.equals(displayName, meta.displayName)
                    && Objects.equals(lore, meta.lore) && Objects.equals(owner, meta.owner);
        }

        @Override
        public int hashCode() {
            return Objects.hash(displayName, lore, owner);
        }
    }
}
