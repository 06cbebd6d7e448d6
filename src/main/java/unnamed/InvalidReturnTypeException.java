/*
 * A checked exception that carries a non-null Class in returnType for the catcher to inspect; it
 * sets no message or cause.
 */
package unnamed;

/**
 * 无效返回类型异常
 */
public final class InvalidReturnTypeException extends Exception {
   @org.jetbrains.annotations.NotNull
   public final Class<?> returnType;
   
   public InvalidReturnTypeException(@org.jetbrains.annotations.NotNull Class<?> returnType) {
      super();
      this.returnType = returnType;
   }
}
