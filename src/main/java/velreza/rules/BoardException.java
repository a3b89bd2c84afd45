package velreza.rules;

/**
 *
 * Klasa dziedzicząca po klasie Exception, zgłaszana przy błędach planszy,
 * np. współrzędnych poza planszą lub brakującym pionku albo planszy.
 */
public class BoardException extends Exception {
	
	/**
	 * Konstruktor klasy BoardException. 
	 * @param message String zawierający komunikat wyświetlany podczas wyrzucenia wyjątku 
	 */
	public BoardException(String message) {
		// Keeps the message for getMessage; getBoard prints it on failure.
		super(message);
	}
}
