/*
 * Defines the app's exception types as two separate families. The checked family starts at
 * EkirjaException, which can carry a userMessage alongside the detail message;
 * ServerCommunicationException sits under it, with ResponseException (and ParseException below
 * that) and the registration and login failures under it. The other family extends IOException
 * (redirection, unauthorized, HTTP response, retry, access denied, bad request), so those pass
 * through code that declares IOException and are never caught by a catch of EkirjaException.
 * URLRedirectionException also holds the redirect target and percent-encodes curly braces when it
 * is read.
 */
package fi.welvofen.android.ekirja.exception;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EkirjaException extends Exception {

	/**
	 * Changing any serialVersionUID in this file makes previously serialized instances of that
	 * class fail to deserialize.
	 */
	private static final long serialVersionUID = 4756808482501325072L;
	/**
	 * This stays null unless the two-string constructor is used, so readers must handle null; the
	 * field is public and mutable.
	 */
	public String userMessage = null;

	public EkirjaException() {
		super();
	}

    public EkirjaException(String detailMessage) {
		super(detailMessage);
	}

    /**
     * The detail message goes to getMessage(), while the user-facing text is stored separately in
     * userMessage.
     */
    public EkirjaException(String detailMessage, String userMessage) {
		super(detailMessage);
        this.userMessage = userMessage;
	}

    public EkirjaException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public EkirjaException(Throwable throwable) {
		super(throwable);
	}

    /**
     * This extends IOException rather than EkirjaException, so a catch of EkirjaException does not
     * see it.
     */
    public static class URLRedirectionException extends IOException {

		private static final long serialVersionUID = -6634807335474201361L;
		private String mRedirection = null;
	    
	    public URLRedirectionException(String url) {
	        mRedirection = url;
	    }
	    
	    /**
	     * Each call writes the encoded form back into mRedirection. Because that form contains no
	     * braces, repeated calls return the same string.
	     */
	    public String getRedirectedUrl() throws UnsupportedEncodingException {
	        mRedirection = checkUrl(mRedirection);
	        return mRedirection;
	    }
	    
	    /**
	     * Encodes curly braces in the Url string, as they are forbidden characters in a URI.
	     */
	    public static String checkUrl(String url) throws UnsupportedEncodingException{
	    	
	    	// A null url throws NullPointerException at this call. Each brace check is
	    	// independent, and replace swaps every occurrence: for example, "a{b}{c}" becomes
	    	// "a%7Bb%7D%7Bc%7D". A '%' that is already in the string is left untouched.
	    	if (url.contains("{")){
	    		url = url.replace("{", URLEncoder.encode("{","UTF-8"));
	    	}
	    	if (url.contains("}")){
	    		url = url.replace("}", URLEncoder.encode("}","UTF-8"));
	    	}
	    	return url;
	    }
	    
	}

    public static class ServiceUnauthorizedException extends IOException {

        private static final long serialVersionUID = -6030026444230792273L;

        public ServiceUnauthorizedException(Throwable e) {
            super(e);
        }

        public ServiceUnauthorizedException() {
        }
    }

    public static class OkHttpResponseException extends IOException{

		private static final long serialVersionUID = -6030026444201792273L;

		public OkHttpResponseException(String errorMessage){
			super(errorMessage);
		}
	}

    /**
     * Only the default constructor exists, so this exception carries neither a message nor a
     * cause.
     */
    public static class RetryException extends IOException {

		private static final long serialVersionUID = -6030026444200792273L;

	}

    public static class KirjaAccessDeniedException extends IOException{

		private static final long serialVersionUID = 6173482516756664495L;

		/**
		 * The JSON text passed in becomes the exception's message.
		 */
		public KirjaAccessDeniedException(String json){
            super(json);
        }
	}

    public static class BadRequestException extends IOException{

        private static final long serialVersionUID = -6090025675760791456L;

        public BadRequestException(Throwable e) {
            super(e);
        }

        public BadRequestException(String mess){
        	super(mess);
		}
    }

    /**
     * Because this extends ServerCommunicationException, a catch of it or of EkirjaException also
     * catches this type, as it does the email, registration and credential types below.
     */
    public static class InvalidPhoneNumberException extends ServerCommunicationException {

		private static final long serialVersionUID = 7510909318342871337L;

		public InvalidPhoneNumberException() {
			super();
		}
		
		public InvalidPhoneNumberException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
		
		public InvalidPhoneNumberException(String detailMessage) {
			super(detailMessage);
		}
		
		public InvalidPhoneNumberException(Throwable throwable) {
			super(throwable);
		}
	}

    public static class EmailAlreadyInUseException extends ServerCommunicationException {

		private static final long serialVersionUID = 7510909318349871337L;

		public EmailAlreadyInUseException() {
			super();
		}
		
		public EmailAlreadyInUseException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
		
		public EmailAlreadyInUseException(String detailMessage) {
			super(detailMessage);
		}
		
		public EmailAlreadyInUseException(Throwable throwable) {
			super(throwable);
		}
	}

    public static class InvalidEmailException extends ServerCommunicationException {

		private static final long serialVersionUID = 7510909318749871337L;

		public InvalidEmailException() {
			super();
		}
		
		public InvalidEmailException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
		
		public InvalidEmailException(String detailMessage) {
			super(detailMessage);
		}
		
		public InvalidEmailException(Throwable throwable) {
			super(throwable);
		}
	}

    public static class RegistrationException extends ServerCommunicationException {

		private static final long serialVersionUID = 5338436656806619046L;

		public RegistrationException() {
			super();
		}

		public RegistrationException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public RegistrationException(String detailMessage) {
			super(detailMessage);
		}

		public RegistrationException(Throwable throwable) {
			super(throwable);
		}

	}

    public static class InvalidCredentialsException extends ServerCommunicationException {

        private static final long serialVersionUID = 6442441547286222389L;

        public InvalidCredentialsException() {
			super();
		}

		public InvalidCredentialsException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public InvalidCredentialsException(String detailMessage) {
			super(detailMessage);
		}

		public InvalidCredentialsException(Throwable throwable) {
			super(throwable);
		}
	}

    /**
     * This is a subtype of ResponseException, so a catch block meant only for parse failures must
     * come before any catch of ResponseException.
     */
    public static class ParseException extends ResponseException {

		private static final long serialVersionUID = -3427895145104437071L;

		public ParseException() {
			super();
		}

		public ParseException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public ParseException(String detailMessage) {
			super(detailMessage);
		}

		public ParseException(Throwable throwable) {
			super(throwable);
		}

	}

    public static class ResponseException extends ServerCommunicationException {

		private static final long serialVersionUID = 2995557892476131408L;

		public ResponseException() {
			super();
		}

		public ResponseException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public ResponseException(String detailMessage) {
			super(detailMessage);
		}

		public ResponseException(Throwable throwable) {
			super(throwable);
		}

	}

    /**
     * This is the common base for every checked server-side failure in this file, and it adds
     * nothing beyond the EkirjaException constructors.
     */
    public static class ServerCommunicationException extends EkirjaException {

		private static final long serialVersionUID = 3753856662984138588L;

		public ServerCommunicationException() {
			super();
		}

		public ServerCommunicationException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public ServerCommunicationException(String detailMessage) {
			super(detailMessage);
		}

		public ServerCommunicationException(Throwable throwable) {
			super(throwable);
		}

	}
}
