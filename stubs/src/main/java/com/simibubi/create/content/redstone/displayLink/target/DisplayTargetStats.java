/* Stand-in for Create's DisplayTargetStats: how many rows and columns a display target offers a Display Link. */
package com.simibubi.create.content.redstone.displayLink.target;

import com.simibubi.create.api.behaviour.display.DisplayTarget;

public record DisplayTargetStats(int maxRows, int maxColumns, DisplayTarget type) {
}
