// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public interface ItemMeta {

    Component displayName();

    void displayName(Component name);

    void lore(List<? extends Component> lore);
}
