package com.syravex.tenant.ui;

/**
 *  Helper class holding a reference to a BPropertyManagerList.
 *
 */
final class BPropertyManagerList$1
{
  BPropertyManagerList$1(BPropertyManagerList outer)
  {
    this.outer = outer;
  }

  /**
   * This is the list this helper was created for, fixed at construction.
   */
  final BPropertyManagerList outer;

}
