/* Stand-in for FML's IExtensionPoint: the marker type of extensions a mod container keeps. */
package net.neoforged.fml;

public interface IExtensionPoint {
}
