package com.syravex.tenant.ui;

/**
 * Holds only a reference to its owning view.
 */
final class BFutureEvents$1
{
  final BFutureEvents owner;

  BFutureEvents$1(BFutureEvents owner)
  {
    this.owner = owner;
  }
}
