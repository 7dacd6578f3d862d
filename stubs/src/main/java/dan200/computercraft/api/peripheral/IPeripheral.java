/* Stand-in for CC:Tweaked's IPeripheral: a device a computer can attach to, named by its type and compared by equals. */
package dan200.computercraft.api.peripheral;

public interface IPeripheral {
    String getType();

    boolean equals(IPeripheral other);
}
