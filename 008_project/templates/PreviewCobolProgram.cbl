      *> Syntax colouring preview
      *> TODO nothing left to do
       IDENTIFICATION DIVISION.
       PROGRAM-ID. PREVIEW.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       78  MAX-COUNT           VALUE 10.
       01  WS-COUNTER          PIC 9(4) COMP VALUE ZERO.
       01  WS-MESSAGE          PIC X(20) VALUE "Hello, world".
       01  WS-UNUSED           PIC X.
       01  WS-STATUS           PIC X VALUE "N".
           88  WS-DONE         VALUE "Y".
       PROCEDURE DIVISION.
       MAIN-PARA.
           PERFORM COUNT-PARA UNTIL WS-DONE
           DISPLAY WS-MESSAGE
           STOP RUN.
       COUNT-PARA.
           ADD 1 TO WS-COUNTER
           IF WS-COUNTER >= MAX-COUNT
               SET WS-DONE TO TRUE
           END-IF.
