/*
 * Top, middle and bottom stamp placements, exposed as codes 1 to 3 via getPosition.
 */
package com.evtania.app.signserver;

public enum StampPagePosition {
  TOP(1),

  MIDDLE(2),

  BOTTOM(3);

  private int position = 1;

  StampPagePosition(int position) {
    this.position = position;
  }

  public int getPosition() {
    return position;
  }
}
