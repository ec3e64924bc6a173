package fi.welvofen.kirja.appinterfaces.repository.chapter
