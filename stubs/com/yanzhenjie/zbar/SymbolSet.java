/*
 * Stand-in for the zbar library's com.yanzhenjie.zbar.SymbolSet (not on a registry): the codes
 * found by the last scan.
 */
package com.yanzhenjie.zbar;

import java.util.AbstractList;
import java.util.List;

public class SymbolSet extends AbstractList<Symbol> {
   private final List<Symbol> symbols;

   SymbolSet(List<Symbol> symbols) {
      this.symbols = symbols;
   }

   @Override
   public Symbol get(int index) {
      return symbols.get(index);
   }

   @Override
   public int size() {
      return symbols.size();
   }
}
